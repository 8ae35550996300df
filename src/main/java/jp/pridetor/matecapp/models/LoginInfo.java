/*
 * Login data that is cached by CachedLoginInfoManager and handed out as copies. Copies are made
 * through the copy constructor, and the second constructor converts an AutoLoginInfo. Both
 * constructors copy all eight instance fields, and the String references are shared, which is
 * harmless because strings are immutable.
 */
package jp.pridetor.matecapp.models;

/**
 * ログイン時ののデータ
 */
public class LoginInfo {

    public String currentVersion;
    public String minimumVersion;

    /**
     * ＪＣにマージされているかどうか
     */
    public int consolidatedOfCirculation;
    public final static int neverConsolidated = 0;   // マージされていない
    public final static int alreadyConsolidated = 1; // マージされている

    /**
     * ＲＳＴにマージされているかどうか
     */
    public int consolidatedOfRecycle;

    /**
     * 認証結果（成否）
     * 0: 正常
     * 1: アカウント自動ログイン失敗
     * 2: アカウント停止中
     */
    public int result;

    /**
     *  ユーザー名
     */
    public String userName;

    /**
     * 会員番号
     */
    public String memberNo;

    /**
     * 地域
     */
    public String area;

    /**
     * Leaves every field at its default. CachedLoginInfoManager.setUserName uses this when nothing
     * is cached yet.
     */
    public LoginInfo(){
    }

    @Override
    public LoginInfo clone(){
        return new LoginInfo(this);
    }

    /**
     * Any new field must be added here and in the AutoLoginInfo constructor, or copies returned by
     * getLoginInfo will silently drop it.
     */
    public LoginInfo(LoginInfo loginInfo){
        result = loginInfo.result;
        userName = loginInfo.userName;
        area = loginInfo.area;
        memberNo = loginInfo.memberNo;
        consolidatedOfCirculation = loginInfo.consolidatedOfCirculation;
        consolidatedOfRecycle = loginInfo.consolidatedOfRecycle;
        currentVersion = loginInfo.currentVersion;
        minimumVersion = loginInfo.minimumVersion;
    }

    public LoginInfo(AutoLoginInfo autoLoginInfo){
        // The numeric code is copied unchanged, even though the result comments on the two classes
        // give different meanings to codes 1 and 2.
        result = autoLoginInfo.result;
        userName = autoLoginInfo.userName;
        area = autoLoginInfo.area;
        memberNo = autoLoginInfo.memberNo;
        consolidatedOfCirculation = autoLoginInfo.consolidatedOfCirculation;
        consolidatedOfRecycle = autoLoginInfo.consolidatedOfRecycle;
        currentVersion = autoLoginInfo.currentVersion;
        minimumVersion = autoLoginInfo.minimumVersion;
    }
}

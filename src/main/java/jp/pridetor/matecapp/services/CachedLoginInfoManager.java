/*
 * Process-wide in-memory cache of the current LoginInfo, which is not persisted. It can be set
 * from a LoginInfo or built from an AutoLoginInfo. setUserName patches it in place, and
 * getLoginInfo hands out copies.
 */
package jp.pridetor.matecapp.services;

import jp.pridetor.matecapp.models.AutoLoginInfo;
import jp.pridetor.matecapp.models.LoginInfo;

/**
 * 一時的にLoginInfoを適宜キャッシュし、保持するクラス
 */
public class CachedLoginInfoManager {

    // シングルトンインスタンス
    private static CachedLoginInfoManager instance = new CachedLoginInfoManager();

    // 保持しているLoginInfo
    private LoginInfo loginInfo;

    // コンストラクタ
    private CachedLoginInfoManager() {
    }

    // シングルトンなインスタンス生成アクセス
    public static CachedLoginInfoManager shared() {
        return instance;
    }

    /**
     * LoginInfoをセットします
     * @param loginInfo
     */
    public void setLoginInfo(LoginInfo loginInfo){
        // Stores the caller's object itself, not a copy, so later changes the caller makes to it
        // are visible in the cache.
        this.loginInfo = loginInfo;
    }

    /**
     * AutoLoginInfoからLoginInfoをセットします
     * @param autoLoginInfo
     */
    public void setLoginInfo(AutoLoginInfo autoLoginInfo){
        // Converts through the LoginInfo constructor, which replaces any earlier cache entry
        // entirely.
        this.loginInfo = new LoginInfo(autoLoginInfo);
    }

    /**
     * ユーザー名を変更したときは、privateフィールドをセットしておく
     */
    public void setUserName(String userName){
        // Creates an otherwise empty LoginInfo so that a name change before login still gets
        // recorded.
        if(this.loginInfo == null){
            this.loginInfo = new LoginInfo();
        }

        this.loginInfo.userName = userName;
    }

    /**
     * LoginInfoをゲットします
     */
    public LoginInfo getLoginInfo(){
        if(loginInfo == null){
            return null;
        }

        // Returns a copy so that callers cannot alter the cached state; it is null until one of
        // the setters runs.
        return loginInfo.clone();
    }
}

/*
 * Holds My Page user profile data in public fields. These cover the merge flags for JC and RST,
 * address, name, contact details, member number and version strings. Unassigned fields keep 0 or
 * null.
 */
package jp.pridetor.matecapp.models;

/**
 * ユーザー情報（マイページの各項目へのデータ）
 */
public class UserInfo {

    /**
     * Jcにマージされているかどうか
     */
    public int consolidatedOfCirculation;
    /**
     * Values for consolidatedOfCirculation; 0 is also the default when nothing was set.
     */
    public final static int neverConsolidated = 0;   // マージされていない
    public final static int alreadyConsolidated = 1; // マージされている

    /**
     * RSTにマージされているかどうか
     */
    public int consolidatedOfRecycle;

    /**
     * 郵便番号
     */
    public String zipCode;

    /**
     * 住所1
     */
    public String address1;

    /**
     * 住所2
     */
    public String address2;

    /** データ解析の結果
     * 0: 正常
     * 1: パラメータエラー
     * 2: 認証エラー
     */
    public int result;

    /**
     * ユーザー名
     */
    public String userName;

    /**
     * かな
     */
    public String userNameKana;

    /**
     * 生年月日
     */
    public String birthDay;

    /**
     * 電話番号
     */
    public String phoneNo;

    /**
     * メールアドレス
     */
    public String mailAddress;

    /**
     * 会員番号
     */
    public String memberNo;

    public String currentVersion;
    public String minimumVersion;
}

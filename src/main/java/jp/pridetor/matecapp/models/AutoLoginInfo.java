/*
 * Holds the parsed auto-login response. AutoLoginHandler fills it from the first entry of the
 * response's "items" array, and LoginInfo(AutoLoginInfo) copies every instance field into a
 * LoginInfo.
 */
package jp.pridetor.matecapp.models;

/**
 * 認証時のデータ
 */
public class AutoLoginInfo {

    /**
     * Set from the "now_version" response field; it stays null if parsing stopped earlier.
     */
    public String currentVersion;
    /**
     * Set from the "need_version" response field.
     */
    public String minimumVersion;

    /**
     * Jcにマージされているかどうか
     */
    public int consolidatedOfCirculation;
    /**
     * Compared against consolidatedOfCirculation. It is also the int default, so an unparsed
     * response reads as not merged.
     */
    public final static int neverConsolidated = 0;   // マージされていない
    public final static int alreadyConsolidated = 1; // マージされている

    /**
     * RSTにマージされているかどうか
     */
    public int consolidatedOfRecycle;

    /**
     * データ解析の結果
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
     * 会員番号
     */
    public String memberNo;

    /**
     * 地域
     */
    public String area;
}

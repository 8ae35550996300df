/*
 * Holds the RST top-screen data, meaning merge state, result code, user name, member number and
 * version strings. The public fields are filled directly by whatever parses the response.
 */
package jp.pridetor.matecapp.models;

/**
 * ＲＳＴトップのデータ
 */
public class RecycleInfo {

    /**
     * マージされているかどうか
     */
    public int consolidated;
    /**
     * Possible values of consolidated; 0 is also its default.
     */
    public final static int neverConsolidated = 0;   // マージされていない
    public final static int alreadyConsolidated = 1; // マージされている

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

    public String currentVersion;
    public String minimumVersion;
}

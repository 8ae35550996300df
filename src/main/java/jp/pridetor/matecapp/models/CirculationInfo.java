/*
 * Holds the JC top-screen data that GetCirculationInfoHandler parses from the first "items" entry.
 * If parsing fails partway, the fields not yet assigned keep their defaults of 0, false or null.
 */
package jp.pridetor.matecapp.models;

/**
 * ＪＣトップのデータ
 */
public class CirculationInfo {

    /**
     * Jcにマージされているかどうか
     */
    public int consolidated;
    /**
     * Compared against consolidated, which is parsed from the response field "fusion"; 0 is also
     * the default when that field was not reached.
     */
    public final static int neverConsolidated = 0;   // マージされていない
    public final static int alreadyConsolidated = 1; // マージされている

    /**
     * MATECポイント
     */
    public int matecPoint;

    /**
     * 最終加算日
     */
    public String lastAddDate;

    /**
     * 有効日数
     */
    public int limitDays;

    /**
     * 有効日数を表示するかどうか
     */
    public boolean limitDaysView;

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
     * Filled from "now_version" and "need_version", which are the last fields parsed.
     */
    public String currentVersion;
    public String minimumVersion;
}

package jp.pridetor.matecapp.models;

/**
 * ＪＣトップの貢献ポイントデータ
 */
public class CirculationContributionInfo {

    /**
     * データ解析の結果
     * 0: 正常
     * 1: パラメータエラー
     * 2: 認証エラー
     */
    public int result;

    /**
     * 貢献ポイント
     */
    public int contributedPoint; // 貢献ポイント

    /**
     * 最終利用日
     */
    public String lastUsedDate; // 最終利用日

    /**
     * 有効日数
     */
    public int limitDays; // 有効日数

    /**
     * 有効日数を表示するかどうか
     */
    public boolean limitDaysView; // 有効日数を表示するかどうか
}

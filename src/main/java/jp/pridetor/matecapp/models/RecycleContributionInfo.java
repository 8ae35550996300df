package jp.pridetor.matecapp.models;

/**
 * ＲＳＴトップの貢献ポイントデータ
 */
public class RecycleContributionInfo {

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
    public int contributedPoint;

    /**
     * 最終利用日
     */
    public String lastUsedDate;

    /**
     * 有効日数
     */
    public int limitDays;

    /**
     * 有効日数を表示するかどうか
     */
    public boolean limitDaysView;
}

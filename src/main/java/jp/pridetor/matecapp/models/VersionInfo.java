package jp.pridetor.matecapp.models;

/**
 * Versionのデータ
 */
public class VersionInfo{

    /**
     * バージョンを取得した結果
     * 0: 正常
     * 1: パラメータエラー
     * 2: 認証エラー
     */
    public int result;

    /**
     * Version strings stay null until something assigns them.
     */
    public String currentVersion;
    public String minimumVersion;
}

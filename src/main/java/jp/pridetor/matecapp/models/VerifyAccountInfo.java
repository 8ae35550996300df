/*
 * Result of checking a mail address and key, with an unread-notice flag and version strings.
 */
package jp.pridetor.matecapp.models;

/**
 * メールアドレス、キーをチェックした結果
 */
public class VerifyAccountInfo {

    /**
     * データ解析の結果
     * 0: 正常
     * 1: パラメータエラー
     * 2: 認証エラー
     */
    public int result;

    /**
     * お知らせが未読かどうか
     */
    public int unread;

    public String currentVersion;
    public String minimumVersion;
}

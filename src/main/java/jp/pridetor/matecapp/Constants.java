/*
 * Gives the HTTP header name and the fixed value that VerifyAccountHandler sends as its API key.
 */
package jp.pridetor.matecapp;

/**
 * アプリ全体で使用する定数
 */
public class Constants {

    /**
     * APIキーを送るHTTPヘッダーの名前
     */
    public static String getApiKeyKey() {
        return "X-Api-Key";
    }

    /**
     * APIキーの値
     */
    public static String getApiKeyValue() {
        return "matecapp-android";
    }
}

package jp.pridetor.matecapp.models;

/**
 * QR文字列とその付属情報
 */
public class QRStringInfo {

    /**
     * QR文字列をfusionでチェックし、問題が無いかどうかのチェック結果
     * 0: 正常
     * 1: パラメータエラー
     * 2: 認証エラー
     */
    public int result;

    /** QR文字列 */
    public String qrString;
}

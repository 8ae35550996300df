package jp.pridetor.matecapp.services;

/**
 * APIのサービス名
 */
public enum ApiServiceName {
    /**
     * Constant names are lowercase as declared; name() returns them as written.
     */
    all,  // ジェイシー＆リサイクルのサービス名
    jc,   // ジェーシーのサービス名
    rst   // リサイクルのサービス名
}

/*
 * Base for API handlers. Each subclass stores its in-flight HttpSessionManager in a shared field
 * so that cancel() can stop it.
 */
package jp.pridetor.matecapp.services;

import jp.co.calrotec.framework.net.HttpSessionManager;

/**
 * APIを呼び出すハンドラの基本クラス
 */
public class APIHandlerBase {

    /**
     * Package-private so that subclasses can assign it per request and clear it to null in their
     * completion callbacks.
     */
    HttpSessionManager httpSessionManager = null;

    /**
     * キャンセル
     */
    public void cancel(){
        // Does nothing when no request is in flight, because the handlers null the field on
        // completion.
        if (httpSessionManager != null) {
            httpSessionManager.cancel();
        }
    }

}

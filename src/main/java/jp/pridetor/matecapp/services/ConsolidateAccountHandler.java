/*
 * Posts an account-merge request (mail address, token, card number, auth key and service kind) to
 * the fusion API. It reports only a status code through ConsolidateAccountHandlerCallback. HTTP
 * 200 and 204 are both reported as 200 without reading the body, and other statuses pass through
 * unchanged.
 */
package jp.pridetor.matecapp.services;

import java.net.HttpURLConnection;
import java.util.HashMap;

import jp.co.calrotec.framework.net.HttpSessionManager;
import jp.pridetor.matecapp.Constants;

/**
 * アカウント統合クラス
 */
public class ConsolidateAccountHandler extends APIHandlerBase {

    /**
     * Values for the serviceKind argument, which is sent as the "service" parameter.
     */
    public final static String serviceKindCirculation = "jc24";
    public final static String serviceKindRecycle = "rst";

    /**
     * アカウント統合メソッド
     * @param mailAddress
     * @param token
     * @param cardNo
     * @param authKey
     * @param serviceKind
     * @param callback
     */
    public void consolidate(String mailAddress, String token, String cardNo, String authKey,
                        String serviceKind, final ConsolidateAccountHandlerCallback callback){

        /* HTTP送信 */
        httpSessionManager = new HttpSessionManager();

        HashMap<String,String> headers = new HashMap<String,String>();
        headers.put(Constants.getApiKeyKey(),Constants.getApiKeyValue());
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        final String urlString = "https://api.app-host.example/api.rsc/fusion";
        // All values are concatenated verbatim, so callers must supply already-encoded strings. No
        // os parameter is sent here.
        final String parameterString = "mailadd=" + mailAddress + "&token=" + token + "&cardno=" + cardNo + "&authkey=" + authKey + "&service=" + serviceKind + "&@format=json";

        /* HTTP送信 */
        httpSessionManager.post(urlString, headers, parameterString, 10000, 10000, new HttpSessionManager.HttpSessionManagerCallback(){

            @Override
            public void resultFromHttpSession(final int status, final String result) {
                // Cleared on completion so that cancel() no longer reaches the finished session.
                httpSessionManager = null;

                // 200と204の両方を成功として扱う（bodyは解析しない）
                if(status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_NO_CONTENT ) {
                    // Both success codes collapse to 200. If the callback itself throws, it is
                    // invoked again with -3.
                    try {
                        callback.onNotifyHttpStatus(200);
                    } catch (Exception e) {
                        callback.onNotifyHttpStatus(-3);
                    }

                } else {
                    // For example, a 401 response is delivered as 401.
                    callback.onNotifyHttpStatus(status);
                }
            }

        });

    }

    /**
     * Receives 200 for success (HTTP 200 or 204) or the raw failing HTTP status.
     */
    public interface ConsolidateAccountHandlerCallback {
        void onNotifyHttpStatus(int status);
    }

}

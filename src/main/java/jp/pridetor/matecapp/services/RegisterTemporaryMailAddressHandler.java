/*
 * Posts a mail address with the API key header to the PreReg endpoint and reports only the
 * resulting HTTP status code. The response body is never read, so the -3 parse-failure code never
 * arises here.
 */
package jp.pridetor.matecapp.services;

import java.util.HashMap;

import jp.co.calrotec.framework.net.HttpSessionManager;
import jp.pridetor.matecapp.Constants;

public class RegisterTemporaryMailAddressHandler extends APIHandlerBase {
    public interface RegisterTemporaryMailAddressHandlerCallback {
        void onNotifyHttpStatus(int statusCode);
    }

    public void regist(String mailAddress, final RegisterTemporaryMailAddressHandlerCallback callback) {
        this.httpSessionManager = new HttpSessionManager();

        HashMap<String, String> headers = new HashMap<>();
        headers.put(Constants.getApiKeyKey(), Constants.getApiKeyValue());
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        String body = "mailadd=" + mailAddress + "&@format=json";

        String url = "https://api.service.example/api.rsc/PreReg";

        this.httpSessionManager.post(url, headers, body, 10000, 10000, new HttpSessionManager.HttpSessionManagerCallback() {
            @Override
            public void resultFromHttpSession(int statusCode, String resultText) {
                // The session reference is cleared before the callback runs, in the same order as
                // the other handlers.
                httpSessionManager = null;
                callback.onNotifyHttpStatus(statusCode);
            }
        });
    }
}

/*
 * Asks the server for the current and minimum app versions for Android. getVersionInfo needs no
 * user data: it posts a fixed body with the API key header. On HTTP 200, jsonToVersionInfo reads
 * the first "items" entry into a VersionInfo. The callback gets 200 with the object, -3 with null
 * when the body is not JSON, or the non-200 status with null.
 */
package jp.pridetor.matecapp.services;

import java.util.HashMap;

import jp.co.calrotec.framework.net.HttpSessionManager;
import jp.pridetor.matecapp.Constants;
import jp.pridetor.matecapp.models.VersionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetVersionInfoHandler extends APIHandlerBase {
    public interface GetVersionInfoHandlerCallback {
        void onNotifyHttpStatus(int statusCode, VersionInfo versionInfo);
    }

    public void getVersionInfo(final GetVersionInfoHandlerCallback callback) {
        this.httpSessionManager = new HttpSessionManager();

        HashMap<String, String> headers = new HashMap<>();
        headers.put(Constants.getApiKeyKey(), Constants.getApiKeyValue());
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        String body = "os=Android&@format=json";

        String url = "https://api.service.example:8443/api.rsc/app01_version";

        this.httpSessionManager.post(url, headers, body, 10000, 10000, new HttpSessionManager.HttpSessionManagerCallback() {
            @Override
            public void resultFromHttpSession(int statusCode, String resultText) {
                httpSessionManager = null;

                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(resultText);
                        VersionInfo info = jsonToVersionInfo(json);

                        callback.onNotifyHttpStatus(200, info);

                    } catch (Exception e) {
                        callback.onNotifyHttpStatus(-3, null);
                    }

                } else {
                    callback.onNotifyHttpStatus(statusCode, null);
                }
            }
        });
    }

    /**
     * Sets result first, then the two version strings. If "result" is missing or not numeric, the
     * version fields are never read and the returned VersionInfo holds only defaults.
     */
    VersionInfo jsonToVersionInfo(JSONObject json) throws Exception {
        VersionInfo info = new VersionInfo();

        try {
            JSONArray jsonItems = json.getJSONArray("items");
            JSONObject data = jsonItems.getJSONObject(0);

            info.result = Integer.parseInt(data.getString("result"));
            info.currentVersion = data.getString("now_version");
            info.minimumVersion = data.getString("need_version");

        } catch (Exception e) {
            // nop
        }

        return info;
    }
}

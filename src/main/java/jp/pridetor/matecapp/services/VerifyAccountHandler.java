/*
 * Posts the mail address, token and service name as a form body and turns the JSON reply into a
 * VerifyAccountInfo for the callback. Each call makes a new HttpSessionManager, and the reply
 * callback drops it again. The callback gets 200 with the parsed info when the reply parses. It
 * gets -3 with null when a 200 reply is not a JSON object, and any other status is passed on
 * unchanged with null.
 */
package jp.pridetor.matecapp.services;

import java.util.HashMap;

import jp.co.calrotec.framework.net.HttpSessionManager;
import jp.pridetor.matecapp.Constants;
import jp.pridetor.matecapp.models.VerifyAccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks that the stored mail address and token still name a valid account of the service, and
 * reads the unread notice count and the versions.
 */
public class VerifyAccountHandler extends APIHandlerBase {
    public interface VerifyAccountHandlerCallback {
        void onNotifyHttpStatus(int statusCode, VerifyAccountInfo verifyAccountInfo);
    }

    public void verifyAccount(ApiServiceName serviceName, String mailAddress, String token, final VerifyAccountHandlerCallback callback) {
        this.httpSessionManager = new HttpSessionManager();

        HashMap<String, String> headers = new HashMap<>();
        headers.put(Constants.getApiKeyKey(), Constants.getApiKeyValue());
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        // Values are joined in as given, with no encoding here; the service is sent by its enum
        // name, so ApiServiceName.all becomes service=all.
        String body = "mailadd=" + mailAddress + "&token=" + token + "&service=" + serviceName.name() + "&@format=json&os=Android";

        String url = "https://api.service.example:8443/api.rsc/app01_verify";

        this.httpSessionManager.post(url, headers, body, 10000, 10000, new HttpSessionManager.HttpSessionManagerCallback() {
            @Override
            public void resultFromHttpSession(int statusCode, String resultText) {
                httpSessionManager = null;

                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(resultText);
                        VerifyAccountInfo info = jsonToVerifyAccountInfo(json);

                        // A 200 reaches the callback even if fields were missing, because
                        // jsonToVerifyAccountInfo catches its own parse failures.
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

    VerifyAccountInfo jsonToVerifyAccountInfo(JSONObject json) throws Exception {
        VerifyAccountInfo info = new VerifyAccountInfo();

        try {
            // Only the first element of items is read. An empty array or a missing or non-numeric
            // field stops the filling at that point, and the info is still returned with the
            // remaining fields at their defaults.
            JSONArray jsonItems = json.getJSONArray("items");
            JSONObject data = jsonItems.getJSONObject(0);

            // Counts arrive as strings, so "3" becomes 3; the two versions are kept as strings.
            info.result = Integer.parseInt(data.getString("result"));
            info.unread = Integer.parseInt(data.getString("unread"));
            info.currentVersion = data.getString("now_version");
            info.minimumVersion = data.getString("need_version");

        } catch (Exception e) {
            // nop
        }

        return info;
    }
}

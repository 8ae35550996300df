/*
 * Fetches the top-screen data for the recycle service, using the account mail address and token.
 * getRecycleInfo posts a form body that also fixes service=rst and os=Android. On HTTP 200,
 * jsonToRecycleInfo turns the JSON into a RecycleInfo. The callback sees 200 with the object, -3
 * with null when the body cannot be parsed as JSON, or another status with null.
 */
package jp.pridetor.matecapp.services;

import java.util.HashMap;

import jp.co.calrotec.framework.net.HttpSessionManager;
import jp.pridetor.matecapp.Constants;
import jp.pridetor.matecapp.models.RecycleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecycleInfoHandler extends APIHandlerBase {
    public interface GetRecycleInfoHandlerCallback {
        void onNotifyHttpStatus(int statusCode, RecycleInfo recycleInfo);
    }

    public void getRecycleInfo(String mailAddress, String token, final GetRecycleInfoHandlerCallback callback) {
        this.httpSessionManager = new HttpSessionManager();

        HashMap<String, String> headers = new HashMap<>();
        headers.put(Constants.getApiKeyKey(), Constants.getApiKeyValue());
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        String body = "mailadd=" + mailAddress + "&token=" + token + "&@format=json&service=rst" + "&os=Android";

        String url = "https://api.service.example:8443/api.rsc/app01_top";

        this.httpSessionManager.post(url, headers, body, 10000, 10000, new HttpSessionManager.HttpSessionManagerCallback() {
            @Override
            public void resultFromHttpSession(int statusCode, String resultText) {
                httpSessionManager = null;

                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(resultText);
                        RecycleInfo info = jsonToRecycleInfo(json);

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
     * Reads only items[0]; "result" and "fusion" arrive as strings and are parsed with parseInt.
     * If "fusion" is "", the NumberFormatException is swallowed: result and userName keep their
     * values, while memberNo and both version strings stay unset. The object is returned in every
     * case.
     */
    RecycleInfo jsonToRecycleInfo(JSONObject json) throws Exception {
        RecycleInfo info = new RecycleInfo();

        try {
            JSONArray jsonItems = json.getJSONArray("items");
            JSONObject data = jsonItems.getJSONObject(0);

            info.result = Integer.parseInt(data.getString("result"));
            info.userName = data.getString("user_name");
            info.consolidated = Integer.parseInt(data.getString("fusion"));
            info.memberNo = data.getString("member_no");
            info.currentVersion = data.getString("now_version");
            info.minimumVersion = data.getString("need_version");

        } catch (Exception e) {
            // nop
        }

        return info;
    }
}

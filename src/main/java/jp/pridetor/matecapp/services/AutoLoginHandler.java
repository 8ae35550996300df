/*
 * Sends the stored mail address and token as a form POST to the auto-login API and reports the
 * outcome through AutoLoginInfoHandlerCallback. On HTTP 200 the body is parsed into an
 * AutoLoginInfo. A body that is not valid JSON gives status -3. Any other status is passed through
 * with null.
 */
package jp.pridetor.matecapp.services;

import java.util.HashMap;

import jp.co.calrotec.framework.net.HttpSessionManager;
import jp.pridetor.matecapp.Constants;
import jp.pridetor.matecapp.models.AutoLoginInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * オートログインクラス
 */
public class AutoLoginHandler extends APIHandlerBase {

    private static AutoLoginHandler instance = new AutoLoginHandler();

    /**
     * オートログインメソッド
     * @param mailAddress
     * @param token
     * @param callback
     */
    public void login(String mailAddress, String token, final AutoLoginInfoHandlerCallback callback){

        /* HTTP送信 */
        httpSessionManager = new HttpSessionManager();

        // Every request carries the API key header from Constants and a form-encoded content type.
        HashMap<String,String> headers = new HashMap<String,String>();
        headers.put(Constants.getApiKeyKey(),Constants.getApiKeyValue());
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        final String urlString = "https://api.app-host.example:8443/api.rsc/app01_autologin";
        // Values are inserted verbatim, so any URL encoding of the mail address or token must be
        // done before calling. The request also fixes the JSON format and os=Android.
        final String parameterString = "mailadd=" + mailAddress + "&token=" + token + "&@format=json&os=Android";

        /* HTTP送信 */
        httpSessionManager.post(urlString, headers, parameterString, 10000, 10000, new HttpSessionManager.HttpSessionManagerCallback(){

            @Override
            public void resultFromHttpSession(final int status, final String result) {
                // Cleared first so that a later cancel() does not act on a finished session.
                httpSessionManager = null;
                if(status == 200) {
                    try {
                        // Only a body that is not valid JSON throws here. Missing fields are
                        // swallowed inside jsonToAutoLoginInfo, so they still produce status 200
                        // with a partly filled object.
                        JSONObject obj = new JSONObject(result);
                        AutoLoginInfo autoLoginInfo = jsonToAutoLoginInfo(obj);

                        // The status is hard-coded to 200 because this branch is only reached on
                        // 200.
                        callback.onNotifyHttpStatus(200, autoLoginInfo);
                    } catch (Exception e) {
                        // 解析エラー
                        callback.onNotifyHttpStatus(-3, null);
                    }

                } else {
                    callback.onNotifyHttpStatus(status, null);
                }
            }

        });

    }

    /**
     * JsonObjectを AutoLoginInfo に変換します
     * @param obj JsonObject
     * @return AutoLoginInfo
     * @throws Exception
     */
    AutoLoginInfo jsonToAutoLoginInfo(JSONObject obj) throws Exception {
        AutoLoginInfo autoLoginInfo = new AutoLoginInfo();

        try {
            // Only the first element of "items" is read. A missing or empty array throws, and that
            // exception is caught below.
            JSONArray items = obj.getJSONArray("items");
            JSONObject item = items.getJSONObject(0);


            // Fields are read as strings and parsed in order. At the first missing key or
            // non-numeric value, assignment stops and the earlier fields are kept. For example, if
            // "area" is absent, result, userName and memberNo are set and the rest stay 0 or null.
            autoLoginInfo.result = Integer.parseInt(item.getString("result"));
            autoLoginInfo.userName = item.getString("user_name");
            autoLoginInfo.memberNo = item.getString("member_no");
            autoLoginInfo.area = item.getString("area");
            autoLoginInfo.consolidatedOfCirculation = Integer.parseInt(item.getString("jc24_fusion"));
            autoLoginInfo.consolidatedOfRecycle = Integer.parseInt(item.getString("rst_fusion"));
            autoLoginInfo.currentVersion = item.getString("now_version");
            autoLoginInfo.minimumVersion = item.getString("need_version");

        } catch (Exception e) {
            //続行
        }

        return autoLoginInfo;
    }

    /**
     * AutoLoginInfo のレスポンスを受け取るコールバック
     */
    public interface AutoLoginInfoHandlerCallback {
        /**
         * The status is 200 with a parsed object, -3 for an unparsable body, or the raw HTTP
         * status with null.
         */
        void onNotifyHttpStatus(int status, AutoLoginInfo autoLoginInfo);
    }

}

/*
 * Signs a user in with a mail address, password and push notification id. login URL-encodes the
 * mail address and password, then posts them with the API key header. On HTTP 200, jsonToLoginInfo
 * maps the first "items" entry onto a LoginInfo. The callback gets 200 with the object, -3 with
 * null when the body is not JSON, or another status with null.
 */
package jp.pridetor.matecapp.services;

import java.net.URLEncoder;
import java.util.HashMap;

import jp.co.calrotec.framework.net.HttpSessionManager;
import jp.pridetor.matecapp.Constants;
import jp.pridetor.matecapp.models.LoginInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginHandler extends APIHandlerBase {
    public interface LoginInfoHandlerCallback {
        void onNotifyHttpStatus(int statusCode, LoginInfo loginInfo);
    }

    public void login(String mailAddress, String password, String pushNotificationId, final LoginInfoHandlerCallback callback) {
        this.httpSessionManager = new HttpSessionManager();

        HashMap<String, String> headers = new HashMap<>();
        headers.put(Constants.getApiKeyKey(), Constants.getApiKeyValue());
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        try {
            // Encoding stops form delimiters inside the values from splitting the body; for
            // example, "a+b@x" is sent as "a%2Bb%40x". If an exception occurs, any value not yet
            // encoded is sent unchanged.
            mailAddress = URLEncoder.encode(mailAddress, "UTF-8");
            password = URLEncoder.encode(password, "UTF-8");
        } catch (Exception e) {
            // nop
        }

        String body = "mailadd=" + mailAddress + "&password=" + password + "&token=" + pushNotificationId  + "&@format=json" + "&os=Android";

        String url = "https://api.service.example:8443/api.rsc/app01_login";

        this.httpSessionManager.post(url, headers, body, 10000, 10000, new HttpSessionManager.HttpSessionManagerCallback() {
            @Override
            public void resultFromHttpSession(int statusCode, String resultText) {
                httpSessionManager = null;

                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(resultText);
                        LoginInfo info = jsonToLoginInfo(json);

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
     * Fills fields in order and stops silently at the first missing key or bad number, always
     * returning the object. result, userName, area and memberNo must all be present before any
     * later field can be set.
     */
    LoginInfo jsonToLoginInfo(JSONObject json) throws Exception {
        LoginInfo info = new LoginInfo();

        try {
            JSONArray jsonItems = json.getJSONArray("items");
            JSONObject data = jsonItems.getJSONObject(0);

            info.result = Integer.parseInt(data.getString("result"));
            info.userName = data.getString("user_name");
            info.area = data.getString("area");
            info.memberNo = data.getString("member_no");
            String circulationConsolidated = data.getString("jc24_fusion");
            // An empty "jc24_fusion" leaves consolidatedOfCirculation at its default and parsing
            // continues, rather than parseInt("") throwing and dropping the remaining fields.
            if (circulationConsolidated != null && 0 < circulationConsolidated.length()) {
                info.consolidatedOfCirculation = Integer.parseInt(circulationConsolidated);
            }
            String recycleConsolidated = data.getString("rst_fusion");
            // The same rule applies to "rst_fusion": "" is skipped, while "1" sets
            // consolidatedOfRecycle to 1.
            if (recycleConsolidated != null && 0 < recycleConsolidated.length()) {
                info.consolidatedOfRecycle = Integer.parseInt(recycleConsolidated);
            }
            info.currentVersion = data.getString("now_version");
            info.minimumVersion = data.getString("need_version");

        } catch (Exception e) {
            // nop
        }

        return info;
    }
}

/*
 * Retrieves the account profile for a mail address and token. getUserInfo posts the API key header
 * and form body to the account endpoint. On HTTP 200, jsonToUserInfo maps the first "items" entry
 * onto a UserInfo. The callback reports 200 with that object, -3 with null for a body that is not
 * JSON, or the other status code with null.
 */
package jp.pridetor.matecapp.services;

import java.util.HashMap;

import jp.co.calrotec.framework.net.HttpSessionManager;
import jp.pridetor.matecapp.Constants;
import jp.pridetor.matecapp.models.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserInfoHandler extends APIHandlerBase {
    public interface GetUserInfoHandlerCallback {
        void onNotifyHttpStatus(int statusCode, UserInfo userInfo);
    }

    public void getUserInfo(String mailAddress, String token, final GetUserInfoHandlerCallback callback) {
        this.httpSessionManager = new HttpSessionManager();

        HashMap<String, String> headers = new HashMap<>();
        headers.put(Constants.getApiKeyKey(), Constants.getApiKeyValue());
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        String body = "mailadd=" + mailAddress + "&token=" + token + "&@format=json&os=Android";

        String url = "https://api.service.example:8443/api.rsc/app01_account";

        this.httpSessionManager.post(url, headers, body, 10000, 10000, new HttpSessionManager.HttpSessionManagerCallback() {
            @Override
            public void resultFromHttpSession(int statusCode, String resultText) {
                httpSessionManager = null;

                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(resultText);
                        UserInfo info = jsonToUserInfo(json);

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
     * Copies each field in turn. A missing key, or a non-numeric "result", "jc24_fusion" or
     * "rst_fusion", ends the copying at that point without error and returns what was set so far.
     * For instance, if "phone_no" is absent, mailAddress, memberNo, both consolidation values and
     * the versions keep their defaults.
     */
    UserInfo jsonToUserInfo(JSONObject json) throws Exception {
        UserInfo info = new UserInfo();

        try {
            JSONArray jsonItems = json.getJSONArray("items");
            JSONObject data = jsonItems.getJSONObject(0);

            info.result = Integer.parseInt(data.getString("result"));
            info.userName = data.getString("user_name");
            info.userNameKana = data.getString("user_name_kana");
            info.birthDay = data.getString("birthday");
            info.zipCode = data.getString("zip_code");
            info.address1 = data.getString("address1");
            info.address2 = data.getString("address2");
            info.phoneNo = data.getString("phone_no");
            info.mailAddress = data.getString("mail_add");
            info.memberNo = data.getString("member_no");
            // Unlike LoginHandler, this code does not skip an empty string: parseInt("") throws,
            // so consolidatedOfRecycle and the version fields are left unset.
            info.consolidatedOfCirculation = Integer.parseInt(data.getString("jc24_fusion"));
            info.consolidatedOfRecycle = Integer.parseInt(data.getString("rst_fusion"));
            info.currentVersion = data.getString("now_version");
            info.minimumVersion = data.getString("need_version");

        } catch (Exception e) {
            // nop
        }

        return info;
    }
}

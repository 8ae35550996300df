/*
 * Fetches a QR string for a member from one of two server endpoints and hands it back through a
 * callback. getQRStringInfo picks the endpoint from serviceKind and posts a form body with the API
 * key header. In the response callback, jsonToQRStringInfo parses the JSON before the result is
 * reported. The callback gets 200 with a QRStringInfo, -3 with null when the body is not valid
 * JSON, or any other HTTP status with null.
 */
package jp.pridetor.matecapp.services;

import java.util.HashMap;

import jp.co.calrotec.framework.net.HttpSessionManager;
import jp.pridetor.matecapp.Constants;
import jp.pridetor.matecapp.models.QRStringInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetQRStringInfoHandler extends APIHandlerBase {
    public static final String serviceKindCirculation = "jc24";
    public static final String serviceKindRecycle = "rst";

    public interface GetQRStringInfoHandlerCallback {
        void onNotifyHttpStatus(int statusCode, QRStringInfo qrStringInfo);
    }

    public void getQRStringInfo(String memberNo, String serviceKind, final GetQRStringInfoHandlerCallback callback) {
        this.httpSessionManager = new HttpSessionManager();

        String url;
        // Only an exact match with serviceKindRecycle selects the rst endpoint;
        // serviceKindCirculation and any other value fall through to the jc24 endpoint. A null
        // serviceKind throws here, before any request starts.
        if (serviceKind.equals(serviceKindRecycle)) {
            url = "https://api.service.example:8443/api.rsc/app01_rstQR";
        } else {
            url = "https://api.service.example:8443/api.rsc/app01_jc24QR";
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put(Constants.getApiKeyKey(), Constants.getApiKeyValue());
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        String body = "member_no=" + memberNo + "&@format=json";

        this.httpSessionManager.post(url, headers, body, 10000, 10000, new HttpSessionManager.HttpSessionManagerCallback() {
            @Override
            public void resultFromHttpSession(int statusCode, String resultText) {
                // Drops the inherited session reference as soon as the response arrives, before
                // the result is handled.
                httpSessionManager = null;

                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(resultText);
                        QRStringInfo qrStringInfo = jsonToQRStringInfo(json);

                        callback.onNotifyHttpStatus(200, qrStringInfo);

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
     * Reads the first element of the "items" array and fills the fields in order. Any failure is
     * swallowed, so an object is always returned: for {"items":[{"result":"x","qr_code":"q"}]},
     * parseInt fails on "x" and qrString is never set, which leaves both fields at their defaults.
     */
    QRStringInfo jsonToQRStringInfo(JSONObject json) throws Exception {
        QRStringInfo qrStringInfo = new QRStringInfo();

        try {
            JSONArray jsonItems = json.getJSONArray("items");
            JSONObject data = jsonItems.getJSONObject(0);

            qrStringInfo.result = Integer.parseInt(data.getString("result"));
            qrStringInfo.qrString = data.getString("qr_code");
        } catch (Exception e) {
            // nop
        }

        return qrStringInfo;
    }
}

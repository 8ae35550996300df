/*
 * Fetches the JC top-screen data (user, merge flag, MATEC points, expiry and version strings) for
 * a mail address and token by form POST. It delivers a CirculationInfo through the callback. HTTP
 * 200 bodies are parsed from the first "items" entry. Invalid JSON gives -3, and other statuses
 * pass through with null.
 */
package jp.pridetor.matecapp.services;

import java.net.HttpURLConnection;
import java.util.HashMap;

import jp.co.calrotec.framework.net.HttpSessionManager;
import jp.pridetor.matecapp.Constants;
import jp.pridetor.matecapp.models.CirculationInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ＪＣトップのハンドラ
 */
public class GetCirculationInfoHandler extends APIHandlerBase {

    /**
     * ＪＣトップ情報取得メソッド
     * @param mailAddress
     * @param token
     * @param callback
     */
    public void getCirculationInfo(String mailAddress, String token, final GetCirculationInfoHandlerCallback callback){

        /* HTTP送信 */
        httpSessionManager = new HttpSessionManager();

        HashMap<String,String> headers = new HashMap<String,String>();
        headers.put(Constants.getApiKeyKey(),Constants.getApiKeyValue());
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        final String urlString = "https://api.app-host.example:8443/api.rsc/app01_top";
        // Mail address and token are inserted verbatim. The service is fixed to jc24 and the os to
        // Android.
        final String parameterString = "mailadd=" + mailAddress + "&token=" + token + "&@format=json&service=jc24&os=Android";

        /* HTTP送信 */
        httpSessionManager.post(urlString, headers, parameterString, 10000, 10000, new HttpSessionManager.HttpSessionManagerCallback(){

            @Override
            public void resultFromHttpSession(final int status, final String result) {
                // Released before the callback runs, so cancel() no longer affects this request.
                httpSessionManager = null;
                // Only 200 is accepted; any other code, including 204, is forwarded unchanged with
                // a null object.
                if(status == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Missing or malformed fields do not throw out of this call, because
                        // jsonToCirculationInfo swallows its own errors.
                        CirculationInfo circulationInfo = jsonToCirculationInfo(obj);

                        callback.onNotifyHttpStatus(200, circulationInfo);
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
     * JsonObjectを CirculationInfo に変換します
     * @param obj JsonObject
     * @return CirculationInfo
     * @throws Exception
     */
    CirculationInfo jsonToCirculationInfo(JSONObject obj) throws Exception {
        CirculationInfo circulationInfo = new CirculationInfo();

        try {
            JSONArray items = obj.getJSONArray("items");
            JSONObject item = items.getJSONObject(0);

            circulationInfo.result = Integer.parseInt(item.getString("result"));
            circulationInfo.userName = item.getString("user_name");
            // "fusion" holds the merge state, which is compared against
            // CirculationInfo.neverConsolidated and alreadyConsolidated.
            circulationInfo.consolidated = Integer.parseInt(item.getString("fusion"));
            circulationInfo.memberNo = item.getString("member_no");
            // "point" is parsed into matecPoint. A non-numeric value stops parsing here, leaving
            // the later fields, including the version strings, at their defaults.
            circulationInfo.matecPoint = Integer.parseInt(item.getString("point"));
            circulationInfo.lastAddDate = item.getString("last_add_date");
            circulationInfo.limitDays = Integer.parseInt(item.getString("limit_days"));
            String limitDaysView = item.getString("limit_days_view");
            // Case-sensitive: only the exact string "ON" enables display of the limit days.
            if(limitDaysView.equals("ON")){
                circulationInfo.limitDaysView = true;
            }
            else{
                circulationInfo.limitDaysView = false;
            }
            // The versions are read last, so any earlier failure leaves both null.
            circulationInfo.currentVersion = item.getString("now_version");
            circulationInfo.minimumVersion = item.getString("need_version");

        } catch (Exception e) {
            //続行
        }

        return circulationInfo;
    }

    /**
     * The status is 200 with data, -3 with null for an unparsable body, or the HTTP status with
     * null.
     */
    public interface GetCirculationInfoHandlerCallback {
        void onNotifyHttpStatus(int status, CirculationInfo circulationInfo);
    }
}

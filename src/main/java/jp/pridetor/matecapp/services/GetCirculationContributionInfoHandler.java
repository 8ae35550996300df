/*
 * Fetches the JC contribution points for a member number by form POST and delivers a
 * CirculationContributionInfo through the callback. Only HTTP 200 bodies are parsed. An unparsable
 * body gives -3, and other statuses pass through with null. Parsing reads the first "items" entry
 * and keeps whatever fields were assigned before any failure.
 */
package jp.pridetor.matecapp.services;

import java.net.HttpURLConnection;
import java.util.HashMap;

import jp.co.calrotec.framework.net.HttpSessionManager;
import jp.pridetor.matecapp.Constants;
import jp.pridetor.matecapp.models.CirculationContributionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ＪＣトップの貢献ポイントのハンドラ
 */
public class GetCirculationContributionInfoHandler extends APIHandlerBase {

    /**
     * 貢献ポイント取得メソッド
     * @param memberNo
     * @param callback
     */
    public void getCirculationContributionInfo(String memberNo, final GetCirculationContributionInfoHandlerCallback callback){

        /* HTTP送信 */
        httpSessionManager = new HttpSessionManager();

        HashMap<String,String> headers = new HashMap<String,String>();
        headers.put(Constants.getApiKeyKey(),Constants.getApiKeyValue());
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        final String urlString = "https://api.app-host.example:8443/api.rsc/app01_jc24top";
        // Only the member number is sent, with no mail address or token, and it is inserted
        // without encoding.
        final String parameterString = "member_no=" + memberNo + "&@format=json";

        /* HTTP送信 */
        httpSessionManager.post(urlString, headers, parameterString, 10000, 10000, new HttpSessionManager.HttpSessionManagerCallback(){

            @Override
            public void resultFromHttpSession(final int status, final String result) {
                // Nulling the session here makes a later cancel() a no-op.
                httpSessionManager = null;
                // Only 200 counts as success. A 204 here goes to the else branch with a null
                // object.
                if(status == HttpURLConnection.HTTP_OK) {
                    // Reaches -3 only when the body is not valid JSON or the callback throws. In
                    // the second case the callback runs twice.
                    try {
                        JSONObject obj = new JSONObject(result);
                        CirculationContributionInfo circulationContributionInfo = jsonToCirculationContributionInfo(obj);

                        callback.onNotifyHttpStatus(200, circulationContributionInfo);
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
     * JsonObjectを CirculationContributionInfo に変換します
     * @param obj JsonObject
     * @return CirculationContributionInfo
     * @throws Exception
     */
    CirculationContributionInfo jsonToCirculationContributionInfo(JSONObject obj) throws Exception {
        CirculationContributionInfo circulationContributionInfo = new CirculationContributionInfo();

        try {
            JSONArray items = obj.getJSONArray("items");
            // An absent or empty "items" array throws, and the catch below swallows it, leaving
            // result at 0 and every other field at its default.
            JSONObject item = items.getJSONObject(0);

            // The numeric fields arrive as strings and are parsed with parseInt. A value such as
            // "12a" stops parsing there, and the fields after it keep their defaults.
            circulationContributionInfo.result = Integer.parseInt(item.getString("result"));
            circulationContributionInfo.contributedPoint = Integer.parseInt(item.getString("con_point"));
            circulationContributionInfo.lastUsedDate = item.getString("last_used_date");
            circulationContributionInfo.limitDays = Integer.parseInt(item.getString("limit_days"));
            String limitDaysView = item.getString("limit_days_view");
            // Exact, case-sensitive comparison. Only "ON" gives true, while "on" or "OFF" give
            // false. If this key is missing, the field keeps its default false.
            if(limitDaysView.equals("ON")){
                circulationContributionInfo.limitDaysView = true;
            }
            else{
                circulationContributionInfo.limitDaysView = false;
            }

        } catch (Exception e) {
            //続行
        }

        return circulationContributionInfo;
    }

    /**
     * Called once per request. For a normal exchange the status is 200 with data, -3 with null, or
     * the HTTP status with null.
     */
    public interface GetCirculationContributionInfoHandlerCallback {
        void onNotifyHttpStatus(int status, CirculationContributionInfo circulationContributionInfo);
    }
}

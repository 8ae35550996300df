/*
 * Loads a member's recycle contribution summary. getRecycleContributionInfo posts the member
 * number with the API key header to a fixed endpoint. On HTTP 200, jsonToRecycleContributionInfo
 * parses the body into a RecycleContributionInfo. The callback receives 200 with the object, -3
 * with null if the body is not JSON, or the non-200 status with null.
 */
package jp.pridetor.matecapp.services;

import java.util.HashMap;

import jp.co.calrotec.framework.net.HttpSessionManager;
import jp.pridetor.matecapp.Constants;
import jp.pridetor.matecapp.models.RecycleContributionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecycleContributionInfoHandler extends APIHandlerBase {
    public interface GetRecycleContributionInfoHandlerCallback {
        void onNotifyHttpStatus(int statusCode, RecycleContributionInfo recycleContributionInfo);
    }

    public void getRecycleContributionInfo(String memberNo, final GetRecycleContributionInfoHandlerCallback callback) {
        this.httpSessionManager = new HttpSessionManager();

        HashMap<String, String> headers = new HashMap<>();
        headers.put(Constants.getApiKeyKey(), Constants.getApiKeyValue());
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        String body = "member_no=" + memberNo + "&@format=json";

        String url = "https://api.service.example:8443/api.rsc/app01_rsttop";

        this.httpSessionManager.post(url, headers, body, 10000, 10000, new HttpSessionManager.HttpSessionManagerCallback() {
            @Override
            public void resultFromHttpSession(int statusCode, String resultText) {
                httpSessionManager = null;

                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(resultText);
                        RecycleContributionInfo info = jsonToRecycleContributionInfo(json);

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
     * Takes the first "items" entry and fills fields in the order written; numeric fields arrive
     * as strings and go through parseInt. The first missing key or bad number stops the parse. For
     * example, a non-numeric "con_point" keeps result but leaves contributedPoint, lastUsedDate,
     * limitDays and limitDaysView at their defaults.
     */
    RecycleContributionInfo jsonToRecycleContributionInfo(JSONObject json) throws Exception {
        RecycleContributionInfo info = new RecycleContributionInfo();

        try {
            JSONArray jsonItems = json.getJSONArray("items");
            JSONObject data = jsonItems.getJSONObject(0);

            info.result = Integer.parseInt(data.getString("result"));
            info.contributedPoint = Integer.parseInt(data.getString("con_point"));
            info.lastUsedDate = data.getString("last_used_date");
            info.limitDays = Integer.parseInt(data.getString("limit_days"));
            String limitDaysView = data.getString("limit_days_view");
            // The match is exact and case-sensitive: "ON" gives true, while "on", "OFF" or any
            // other text gives false.
            if (limitDaysView.equals("ON")) {
                info.limitDaysView = true;
            } else {
                info.limitDaysView = false;
            }
        } catch (Exception e) {
            // nop
        }

        return info;
    }
}

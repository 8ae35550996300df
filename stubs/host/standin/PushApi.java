/*
 * Routes one push SDK request, by its path name, against the shared state object, which it changes
 * in place. It returns a two-element array of HTTP status and JSON body for StandInServer to send.
 * The app key is checked first. forcedUpdate, getConfig, storeReview, getInAppMessage and regist
 * need no known device, while every later path first needs the device UUID to be registered.
 * regist creates a new device with pushStatus true and an empty property list. Each notice is
 * copied before read_status is added, so the stored notices stay unchanged.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push SDK's server paths (v1/sdk/...) of the stand-in server. Requests are JSON bodies (POST)
 * or query parameters (GET); answers are JSON, errors an HTTP 4xx with {"error": "..."}. The state
 * is the "push" part of the stand-in's data: apps by app key, devices by device UUID, notices.
 */
class PushApi {

    static Object[] answer(JSONObject state, String name, JSONObject request) throws JSONException {
        JSONObject push = state.getJSONObject("push");
        JSONObject app = push.getJSONObject("apps").optJSONObject(request.optString("appKey"));
        if (app == null) return fail(400, "Invalid appKey");
        JSONObject devices = push.getJSONObject("devices");
        JSONObject device = devices.optJSONObject(request.optString("deviceUUID"));
        switch (name) {
            case "forcedUpdate":
                return ok(app.getJSONObject("update"));
            case "getConfig":
                return ok(app.getJSONObject("config"));
            case "storeReview":
                JSONObject review = app.getJSONObject("storeReview");
                return review.getBoolean("enabled") ? ok(review) : fail(403, "Store review is not enabled");
            case "getInAppMessage":
                JSONArray messages = app.getJSONArray("inAppMessages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    if (request.optString("id", message.getJSONObject("data").getString("id"))
                            .equals(message.getJSONObject("data").getString("id"))) {
                        return ok(message);
                    }
                }
                return ok(new JSONObject());
            case "regist":
                if (request.optString("deviceUUID").isEmpty() || request.optString("deviceToken").isEmpty()) {
                    return fail(400, "deviceUUID and deviceToken are required");
                }
                if (device == null) {
                    device = new JSONObject().put("pushStatus", true).put("property", new JSONArray());
                    devices.put(request.getString("deviceUUID"), device);
                }
                for (String key : new String[] {"deviceToken", "OSVersion", "osType", "deviceModel", "sdkVersion", "appVersion"}) {
                    device.put(key, request.optString(key));
                }
                return ok(new JSONObject().put("serverStatus", app.getString("status"))
                        .put("pushStatus", device.getBoolean("pushStatus")).put("property", device.getJSONArray("property")));
        }
        if (device == null) return fail(404, "Unknown deviceUUID");
        switch (name) {
            case "changeDeviceToken":
                device.put("deviceToken", request.getString("deviceToken"));
                return ok(new JSONObject().put("message", "OK"));
            case "changePushStatus":
                device.put("pushStatus", request.getInt("pushStatus") == 1);
                return ok(new JSONObject().put("pushStatus", device.getBoolean("pushStatus")));
            case "callback":
                device.append("opened", new JSONObject().put("pushID", request.getString("pushID"))
                        .put("arrivedTime", request.getString("arrivedTime")));
                return ok(new JSONObject().put("message", "OK"));
            case "setParameter":
                JSONArray stored = device.getJSONArray("property");
                JSONArray data = request.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject property = data.getJSONObject(i);
                    int parameterId = property.getInt("client_application_parameter_id");
                    JSONObject entry = null;
                    for (int j = 0; j < stored.length(); j++) {
                        if (stored.getJSONObject(j).getInt("client_application_parameter_id") == parameterId) entry = stored.getJSONObject(j);
                    }
                    if (entry == null) {
                        entry = new JSONObject().put("id", push.getInt("nextPropertyId"))
                                .put("client_application_parameter_id", parameterId);
                        push.put("nextPropertyId", push.getInt("nextPropertyId") + 1);
                        stored.put(entry);
                    }
                    entry.put("value", property.getString("parameter"));
                }
                return ok(new JSONObject().put("property", stored));
            case "getNotices":
                return ok(notices(app, device, request));
            case "setNoticeRead":
                int messageId = request.getInt("messageID");
                JSONArray all = app.getJSONArray("notices");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getInt("message_id") == messageId) {
                        device.append("read", messageId);
                        return ok(new JSONObject().put("message", "Notice " + messageId + " is read"));
                    }
                }
                return fail(404, "Unknown messageID");
            default:
                return fail(404, "no such path");
        }
    }

    /** Newest first, a page of "noticesPerPage"; lastKey names the last notice of a page that has more after it. */
    private static JSONObject notices(JSONObject app, JSONObject device, JSONObject request) throws JSONException {
        JSONArray all = app.getJSONArray("notices");
        JSONArray read = device.optJSONArray("read");
        JSONObject lastKey = request.optJSONObject("lastKey");
        int after = lastKey == null ? Integer.MAX_VALUE : Integer.parseInt(lastKey.getJSONObject("message_id").getString("N"));
        JSONArray page = new JSONArray();
        JSONObject result = new JSONObject().put("message", "OK");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject notice = new JSONObject(all.getJSONObject(i).toString());
            int id = notice.getInt("message_id");
            if (id >= after) continue;
            if (page.length() == app.getInt("noticesPerPage")) {
                JSONObject last = page.getJSONObject(page.length() - 1);
                result.put("lastKey", new JSONObject()
                        .put("message_id", new JSONObject().put("N", String.valueOf(last.getInt("message_id"))))
                        .put("user_uuid", new JSONObject().put("S", request.getString("deviceUUID"))));
                break;
            }
            boolean isRead = false;
            for (int j = 0; read != null && j < read.length(); j++) {
                isRead |= read.getInt(j) == id;
            }
            page.put(notice.put("read_status", isRead).put("user_uuid", request.getString("deviceUUID")));
        }
        return result.put("data", page);
    }

    private static Object[] ok(JSONObject json) {
        return new Object[] {200, json};
    }

    private static Object[] fail(int status, String message) {
        return new Object[] {status, StandInServer.error(message)};
    }
}

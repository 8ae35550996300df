package biz.quataren.android.sdk.notices

import org.json.JSONObject

/**
 * A representation of an entry in the data section of the JSON
 */
data class Notice(@JvmField val messageId: Int, @JvmField val pushBody: String, @JvmField val pushTitle: String, @JvmField val readStatus: Boolean, @JvmField val timestamp: Int, @JvmField val url: String, @JvmField val userUUID: String, @JvmField val parameterW: String?, @JvmField val parameterX: String?, @JvmField val parameterY: String?, @JvmField val parameterZ: String?) {
    companion object {
        /**
         * Parse a JSON response from the Quataren service.
         *
         * @param jsonObject The JSON object to parse.
         * @return an instance of [Notice]
         */
        fun fromJson(jsonObject: JSONObject): Notice {
            // Missing required fields throw JSONException, so one malformed entry fails the entire
            // response.
            val messageId = jsonObject.getInt("message_id")
            val pushBody = jsonObject.getString("push_body")
            val pushTitle = jsonObject.getString("push_title")
            val readStatus = jsonObject.getBoolean("read_status")
            val timestamp = jsonObject.getInt("timestamp")
            // url is the only lenient field here: absent gives an empty string instead of
            // throwing.
            val url = jsonObject.optString("url")
            val userUUID = jsonObject.getString("user_uuid")
            // The parameters are optional: an absent key or JSON null gives null.
            val parameterW = if (jsonObject.isNull("parameter_w")) null else jsonObject.getString("parameter_w")
            val parameterX = if (jsonObject.isNull("parameter_x")) null else jsonObject.getString("parameter_x")
            val parameterY = if (jsonObject.isNull("parameter_y")) null else jsonObject.getString("parameter_y")
            val parameterZ = if (jsonObject.isNull("parameter_z")) null else jsonObject.getString("parameter_z")
            return Notice(messageId, pushBody, pushTitle, readStatus, timestamp, url, userUUID, parameterW, parameterX, parameterY, parameterZ)
        }
    }
}

package biz.quataren.android.sdk.notices

import org.json.JSONObject

/**
 * A representation of the lastKey section of the JSON
 */
data class LastKey(val messageId: String, val userUUID: String) {
    internal fun toJson(): JSONObject {
        return JSONObject().apply {
            // Each value is nested under its own type key, the same shape fromJson reads, so a
            // parsed key serialises back unchanged.
            put("message_id", JSONObject().put("N", messageId))
            put("user_uuid", JSONObject().put("S", userUUID))
        }
    }
    companion object {
        /**
         * Parse a JSON response from the Quataren service.
         *
         * @param jsonObject The JSON object to parse.
         * @return an instance of [LastKey]
         */
        fun fromJson(jsonObject: JSONObject): LastKey {
            // Both wrappers and their inner keys are required; getJSONObject or getString throws
            // JSONException when any is missing.
            val messageId = jsonObject.getJSONObject("message_id").getString("N")
            val userUUID = jsonObject.getJSONObject("user_uuid").getString("S")
            return LastKey(messageId, userUUID)
        }
    }
}

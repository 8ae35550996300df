package biz.quataren.android.sdk.notices

import org.json.JSONObject

/**
 * Represents the server response holding a list of notices
 */
data class GetNoticeResponse(val notices: List<Notice>, val lastKey: LastKey?, val message: String) {
    companion object {
        /**
         * Parse a JSON response from the Quataren service.
         *
         * @param jsonObject The JSON object to parse.
         * @return an instance of [GetNoticeResponse]
         */
        fun fromJson(jsonObject: JSONObject): GetNoticeResponse {
            val data = mutableListOf<Notice>()
            // A missing or non-array "data" leaves the list empty; a non-object element throws
            // JSONException and aborts the whole parse.
            val dataArray = jsonObject.optJSONArray("data")
            if (dataArray != null) {
                for (i in 0 until dataArray.length()) {
                    data.add(Notice.fromJson(dataArray.getJSONObject(i)))
                }
            }
            // Null when "lastKey" is absent; present but lacking either wrapper object,
            // LastKey.fromJson throws.
            val lastKey = jsonObject.optJSONObject("lastKey")?.let { LastKey.fromJson(it) }
            val message = jsonObject.optString("message")
            return GetNoticeResponse(data, lastKey, message)
        }
    }
}

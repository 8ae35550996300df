/*
 * Holds a web view in-app message. fromJsonObj reads the "id" and "url" keys, and getString throws
 * JSONException when either key is missing.
 */
package biz.quataren.android.sdk.inappmessage

import org.json.JSONObject

/**
 * Web View InApp Message Data
 */
data class InAppMessageWebViewData(
    override val id: String,
    val url: String
): InAppMessageData {

    companion object {
        fun fromJsonObj(jsonObj: JSONObject): InAppMessageWebViewData {
            val id = jsonObj.getString("id")
            val url = jsonObj.getString("url")
            return InAppMessageWebViewData(
                id = id,
                url = url
            )
        }
    }
}

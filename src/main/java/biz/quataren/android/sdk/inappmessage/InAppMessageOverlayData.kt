/*
 * Same fields and parsing as the dialog data, but for overlay-type messages; title is parsed even
 * though InAppMessageOverlay takes no title.
 */
package biz.quataren.android.sdk.inappmessage

import org.json.JSONObject

data class InAppMessageOverlayData(
    override val id: String,
    val title: String?,
    val image: String?,
    val actionLabel: String,
    val action: String
) : InAppMessageData {

    companion object {
        fun fromJsonObj(jsonObj: JSONObject): InAppMessageOverlayData {
            val id = jsonObj.getString("id")
            // optString turns an absent title or image into an empty string, and a missing id,
            // actionLabel or action makes getString throw JSONException.
            val title = jsonObj.optString("title")
            val image = jsonObj.optString("image")
            val actionLabel = jsonObj.getString("actionLabel")
            val action = jsonObj.getString("action")

            return InAppMessageOverlayData(
                id,
                title,
                image,
                actionLabel,
                action
            )
        }
    }
}

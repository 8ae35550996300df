/*
 * Holds the fields of a dialog-type in-app message and builds them from the message's "data" JSON
 * object.
 */
package biz.quataren.android.sdk.inappmessage

import org.json.JSONObject

data class InAppMessageDialogData(
    override val id: String,
    val title: String?,
    val image: String?,
    val actionLabel: String,
    val action: String
) : InAppMessageData {

    companion object {
        fun fromJsonObj(jsonObj: JSONObject): InAppMessageDialogData {
            val id = jsonObj.getString("id")
            // optString returns an empty string, not null, when title or image is absent, and
            // getString throws JSONException when id, actionLabel or action is missing.
            val title = jsonObj.optString("title")
            val image = jsonObj.optString("image")
            val actionLabel = jsonObj.getString("actionLabel")
            val action = jsonObj.getString("action")

            return InAppMessageDialogData(
                id,
                title,
                image,
                actionLabel,
                action
            )
        }
    }
}

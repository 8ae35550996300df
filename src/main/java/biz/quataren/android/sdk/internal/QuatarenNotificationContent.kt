package biz.quataren.android.sdk.internal

import biz.quataren.android.sdk.utils.Logger

import java.io.Serializable

/**
 * Serializable with a fixed serialVersionUID. Incompatible changes to the fields break reading
 * instances that were serialized earlier.
 */
data class QuatarenNotificationContent(
    val title: String?,
    val message: String?,
    val pushID: Int,
    val isVibrationOn: Boolean,
    val contentFlag: String?,
    val contentURL: String?,
    val urlFlag: String?,
    val x: String?,
    val y: String?,
    val z: String?,
    val w: String?,
    val cs: String?,
    internal val className: String?
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L

        fun from(
            data: Map<String, String>,
            className: String? = null
        ): QuatarenNotificationContent? {
            // An empty map yields null rather than a content object with every field null.
            if (data.isEmpty()) {
                Logger.warn("Empty data")
                return null
            }

            // -1 marks a missing or non-numeric "c", for example "abc". hasPushID tests for this
            // value.
            var pushId = -1
            try {
                data["c"]?.let {
                    pushId = it.toInt()
                }
            } catch (e: NumberFormatException) {
                Logger.warn("NumberFormatException", e)
            }

            // Vibration is on only for the exact value "1". A missing key or "true" gives false.
            return QuatarenNotificationContent(
                title = data["title"],
                message = data["message"],
                pushID = pushId,
                urlFlag = data["url"],
                contentFlag = data["content_flg"],
                contentURL = data["content_url"],
                w = data["w"],
                x = data["x"],
                y = data["y"],
                z = data["z"],
                cs = data["cs"],
                isVibrationOn = data.containsKey("vibration") && data["vibration"] == "1",
                className = className

            )
        }
    }

    /**
     * An empty URL string still counts as present here, unlike an empty title in hasTitle.
     */
    fun hasUrl(): Boolean {
        return urlFlag != null
    }

    fun hasTitle(): Boolean {
        return !title.isNullOrEmpty()
    }

    fun hasPushID(): Boolean {
        return pushID != -1
    }

    /**
     * Content flags "1" and "3" mean media and "2" means web. Any other value, or null, is
     * neither.
     */
    internal fun isMediaPush() = contentFlag == "1" || contentFlag == "3"

    internal fun isWebPush() = contentFlag == "2"
}

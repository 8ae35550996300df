/*
 * Holds the fields of one push message and converts them between three forms: the string map a
 * push delivers, this Serializable data class, and a PersistableBundle. from parses the map,
 * toPersistableBundle writes every field under the same keys, and toPushNotificationContent reads
 * them back. A pushID of -1 marks an absent or unparsable value, which hasPushID tests.
 * isMediaPush and isWebPush classify contentFlag against QuatarenSettings constants.
 */
package biz.quataren.android.sdk.internal

import android.os.PersistableBundle
import biz.quataren.android.sdk.internal.constants.QuatarenSettings
import biz.quataren.android.sdk.utils.Logger

import java.io.Serializable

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
        /**
         * A fixed serialVersionUID lets Java serialization read earlier serialized instances as
         * long as the field layout stays compatible.
         */
        private const val serialVersionUID = 1L

        /**
         * Returns null only for an empty map. Any other map yields content, with every absent
         * string key left null.
         */
        fun from(
            data: Map<String, String>,
            className: String? = null
        ): QuatarenNotificationContent? {
            if (data.isEmpty()) {
                Logger.warn("Empty data")
                return null
            }

            // Example: c = "12" gives 12; c = "abc" logs the NumberFormatException and keeps -1; a
            // map without c also keeps -1.
            var pushId = -1
            try {
                data[PUSH_ID]?.let {
                    pushId = it.toInt()
                }
            } catch (e: NumberFormatException) {
                Logger.warn("NumberFormatException", e)
            }

            // Vibration is on only when the value is exactly "1"; "true" or "0" both give false.
            return QuatarenNotificationContent(
                title = data[TITLE],
                message = data[MESSAGE],
                pushID = pushId,
                urlFlag = data[URL],
                contentFlag = data[CONTENT_FLAG],
                contentURL = data[CONTENT_URL],
                w = data[W],
                x = data[X],
                y = data[Y],
                z = data[Z],
                cs = data[CS],
                isVibrationOn = data.containsKey(VIBRATION) && data[VIBRATION] == "1",
                className = className

            )
        }
    }

    /**
     * Tests only for null, so an empty url string still counts as a URL, while hasTitle also
     * rejects an empty title.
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

    internal fun isMediaPush() = contentFlag == QuatarenSettings.RICH_PUSH_IMAGE || contentFlag == QuatarenSettings.RICH_PUSH_VIDEO

    internal fun isWebPush() = contentFlag == QuatarenSettings.RICH_PUSH_WEB
}

/**
 * The keys of a push's data, read by from(). The bundle stores PUSH_ID and VIBRATION as int and
 * boolean rather than strings.
 */
private const val TITLE: String = "title"
private const val MESSAGE: String = "message"
private const val VIBRATION: String = "vibration"
private const val PUSH_ID: String = "c"
private const val URL: String = "url"
private const val CONTENT_FLAG: String = "content_flg"
private const val CONTENT_URL: String = "content_url"
private const val W: String = "w"
private const val X: String = "x"
private const val Y: String = "y"
private const val Z: String = "z"
private const val CS: String = "cs"
private const val CLASS_NAME = "className"


/**
 * Null strings are stored as null entries. pushID and vibration are stored as int and boolean, so
 * the reader must use getInt and getBoolean.
 */
internal fun QuatarenNotificationContent.toPersistableBundle(): PersistableBundle {
    val bundle = PersistableBundle()
    bundle.putString(TITLE, title)
    bundle.putString(MESSAGE, message)
    bundle.putString(URL, this.urlFlag)

    bundle.putString(CONTENT_FLAG, contentFlag)
    bundle.putString(CONTENT_URL, contentURL)
    bundle.putString(W, w)
    bundle.putString(X, x)
    bundle.putString(Y, y)
    bundle.putString(Z, z)
    bundle.putString(CS, cs)
    bundle.putString(CLASS_NAME, className)

    bundle.putInt(PUSH_ID, pushID)
    bundle.putBoolean(VIBRATION, isVibrationOn)

    return bundle
}

/**
 * getInt and getBoolean return 0 and false for a missing key, so a bundle without PUSH_ID or
 * VIBRATION reads back as pushID 0 and vibration off.
 */
internal fun PersistableBundle.toPushNotificationContent(): QuatarenNotificationContent {
    val title = this.getString(TITLE)
    val message = this.getString(MESSAGE)
    val className = this.getString(CLASS_NAME)
    val pushId = this.getInt(PUSH_ID)
    val isVibrate = this.getBoolean(VIBRATION)

    val contentFlag = this.getString(CONTENT_FLAG)
    val contentURL = this.getString(CONTENT_URL)
    val urlFlag = this.getString(URL)

    val w = this.getString(W)
    val x = this.getString(X)
    val y = this.getString(Y)
    val z = this.getString(Z)
    val cs = this.getString(CS)

    return QuatarenNotificationContent(
        title = title,
        message = message,
        pushID = pushId,
        isVibrationOn = isVibrate,
        contentFlag = contentFlag,
        contentURL = contentURL,
        urlFlag = urlFlag,
        x = x,
        y = y,
        z = z,
        w = w,
        cs = cs,
        className = className
    )
}

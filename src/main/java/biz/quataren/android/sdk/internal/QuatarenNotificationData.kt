package biz.quataren.android.sdk.internal

import android.content.Intent
import android.os.Build

internal data class QuatarenNotificationData(
        val isSilenceNotification: Boolean,
        val isBackgroundNotification: Boolean,
        val content: QuatarenNotificationContent,
        val isFromQuataren: Boolean
) {
    companion object {
        fun from(
            data: Map<String, String>,
            callbackClass: String?
        ): QuatarenNotificationData {
            val quatarenPush = data[QUATAREN_PUSH]
            val backgroundNotification = "1" == data[BACKGROUND_NOTIFICATION]
            val silenceNotification = "1" == data[SILENCE_NOTIFICATION]
            // Only the exact string "1" marks a message as coming from Quataren. A missing key or
            // any other value makes the handler ignore the message.
            val isFromQuataren = quatarenPush != null && quatarenPush == "1"
            // The !! throws if content cannot be built. This happens before any caller can check
            // isFromQuataren.
            val content = QuatarenNotificationContent.from(data, callbackClass)!!
            return QuatarenNotificationData(
                isSilenceNotification = silenceNotification,
                isBackgroundNotification = backgroundNotification,
                content = content,
                isFromQuataren = isFromQuataren
            )
        }
    }
}

private const val BACKGROUND_NOTIFICATION = "quataren_bn"
private const val SILENCE_NOTIFICATION = "quataren_sn"
private const val QUATAREN_PUSH = "quataren_push"
private const val QUATAREN_INTENT = "quataren_intent"

/**
 * The content travels as a Serializable extra. Read it back with getPushNotificationContent.
 */
fun Intent.addPushNotificationContent(content: QuatarenNotificationContent) {
    putExtra(QUATAREN_INTENT, content)
}

fun Intent.getPushNotificationContent(): QuatarenNotificationContent? {
    // API 33 added the typed overload. Older releases need the deprecated untyped call and a cast,
    // which yields null when the extra is absent.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializableExtra(QUATAREN_INTENT, QuatarenNotificationContent::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializableExtra(QUATAREN_INTENT) as QuatarenNotificationContent?
    }
}

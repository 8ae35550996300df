@file:JvmName("QuatarenNotificationDataKt")

package biz.quataren.android.sdk.internal

import android.content.Intent
import android.os.Build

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
    return if (Build.VERSION.SDK_INT >= 33) {
        getSerializableExtra(QUATAREN_INTENT, QuatarenNotificationContent::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializableExtra(QUATAREN_INTENT) as QuatarenNotificationContent?
    }
}

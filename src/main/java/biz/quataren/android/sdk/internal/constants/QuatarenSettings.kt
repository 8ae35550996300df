package biz.quataren.android.sdk.internal.constants

/**
 * QUATAREN_SDK_VERSION and OS_TYPE go into every register request. Changing them changes what the
 * server receives.
 */
internal object QuatarenSettings {
    // SharedPreferences name
    const val SHARED_PREFERENCES_NAME = "quataren"

    // Quataren SDK version
    const val QUATAREN_SDK_VERSION = "1.1.4"

    // OS Type
    const val OS_TYPE = "android"

    // Rich Push Type
    const val RICH_PUSH_IMAGE = "1"
    const val RICH_PUSH_WEB = "2"
    const val RICH_PUSH_VIDEO = "3"

    const val REGISTRATION_STATE_INACTIVE = 0
    const val REGISTRATION_STATE_ACTIVE = 1

    // Reactivation key name
    const val REACTIVATION_KEY_NAME = "reactivation_key_name"

    // Default notification channel
    val DEFAULT_NOTIFICATION_CHANNEL_VIBRATION_PATTERN = longArrayOf(100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 500L)
    /**
     * Same value as NotificationManager.IMPORTANCE_HIGH.
     */
    const val DEFAULT_NOTIFICATION_CHANNEL_IMPORTANCE = 4
    const val DEFAULT_NOTIFICATION_CHANNEL_ID = "quataren_default_notification_channel"

    // HTTP connect timeout
    const val HTTP_CONNECT_TIMEOUT = 100000

    // HTTP read timeout
    const val HTTP_READ_TIMEOUT = 100000
}

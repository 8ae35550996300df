/*
 * Names the SharedPreferences keys under which the SDK stores its data, grouped as data store,
 * metadata, app info and notification settings. The strings are the stored key names themselves,
 * so renaming one means values saved under the old name are no longer found.
 */
package biz.quataren.android.sdk.internal.constants

internal object SharedPreferenceKeys {
    // data store
    const val DEVICE_ID = "device_id"
    const val PUSH_DATA = "push_data"
    const val PUSH_TRACKING_ID = "push_tracking_id"
    const val ARRIVED_TIMES = "arrived_times"

    // meta data
    const val IS_CONFIGURED = "is_configured"
    const val REGISTRATION_STATE = "registration_state"
    const val IS_USING_HMS = "is_using_hms"
    const val CLASS_NAME = "callback_class"
    const val SERVICE_NAME = "callback_service"
    const val JOB_SERVICE_NAME = "callback_job_service"

    // app info
    const val APP_KEY = "app_key"
    const val APP_NAME = "app_name"

    // notification
    const val LARGE_ICON_ENABLED = "large_icon_enabled"
    const val ICON_COLOR_ENABLED = "icon_color_enabled"
    const val ICON_DEF_TYPE = "push_icon_def_type"
    const val ICON_NAME = "push_icon_name"
    const val STATUSBAR_ICON_DEF_TYPE = "statusbar_icon_def_type"
    const val STATUSBAR_ICON_NAME = "statusbar_icon_name"
    const val STATUSBAR_ICON_COLOR = "statusbar_icon_color"
}

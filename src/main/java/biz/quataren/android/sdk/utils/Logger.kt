package biz.quataren.android.sdk.utils

import android.util.Log

/**
 * One shared tag lets all SDK messages be filtered together in logcat.
 */
private const val TAG = "Quataren_SDK"

/**
 * Logger utility for debugging (for internal use).
 */
internal object Logger {

    /**
     * Whether to allow logging output.
     */
    var allowLogOutput: Boolean = false

    /**
     * Output the warning log.
     */
    fun warn(msg: String, t: Throwable? = null) {
        // Off by default, so nothing is written until allowLogOutput is set to true.
        if (allowLogOutput) {
            Log.w(TAG, msg, t)
        }
    }

    /**
     * Output the debug log.
     */
    fun debug(msg: String) {
        if (allowLogOutput) {
            Log.d(TAG, msg)
        }
    }
}

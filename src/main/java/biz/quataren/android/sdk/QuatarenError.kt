/*
 * Describes an SDK failure as a type label, a message and an optional cause. The internal
 * factories fix the label to IllegalState, Api or Unknown.
 */
package biz.quataren.android.sdk

data class QuatarenError(
    @JvmField val type: String,
    @JvmField val message: String,
    @JvmField val cause: Throwable? = null,
) {
    companion object {
        internal fun illegalState(message: String, cause: Throwable? = null): QuatarenError =
            QuatarenError(type = "IllegalState", message = message, cause = cause)

        internal fun api(message: String): QuatarenError =
            QuatarenError(type = "Api", message = message)

        /**
         * An unknown error carries no message of its own, only the optional cause.
         */
        internal fun unknown(cause: Throwable? = null): QuatarenError =
            QuatarenError(type = "Unknown", message = "", cause = cause)
    }
}

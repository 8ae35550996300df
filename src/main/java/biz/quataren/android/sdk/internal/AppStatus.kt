package biz.quataren.android.sdk.internal

/**
 * The app's status as the server reports it in "serverStatus". While it is KL, token updates are
 * not sent to the server; reactivateOnce sets it back to OK.
 */
internal enum class AppStatus {
    OK,
    KL,
}

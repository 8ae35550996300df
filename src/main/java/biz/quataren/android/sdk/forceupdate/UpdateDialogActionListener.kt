package biz.quataren.android.sdk.forceupdate

/**
 * Told of the user's choice on the SDK's update dialog.
 */
interface UpdateDialogActionListener {
    fun onNavigationToStore()

    fun onDismiss()
}

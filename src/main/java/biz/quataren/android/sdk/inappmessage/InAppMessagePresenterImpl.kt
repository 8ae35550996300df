/*
 * Builds each kind of in-app message dialog against the given activity and shows it on the main
 * thread, so callers may invoke these methods from any thread. The overlay is posted through a
 * main-looper Handler, while the dialog and web view use the activity's runOnUiThread. All three
 * paths end in showme, which shows the newly built dialog.
 */
package biz.quataren.android.sdk.inappmessage

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

class InAppMessagePresenterImpl: InAppMessagePresenter {

    /**
     * [InAppMessagePresenter.showOverlay]
     */
    override fun showOverlay(
        activity: Activity,
        data: InAppMessageOverlayData,
        onAction: (String) -> Unit,
        image: Bitmap?
    ) {
        // Handler.post always queues the block for a later pass of the main loop, even when the
        // caller is already on the main thread, whereas runOnUiThread runs the block at once in
        // that case.
        Handler(Looper.getMainLooper()).post {
            val dialog = InAppMessageOverlay(
                activity, data.action, data.actionLabel, onAction, image)
            showme(dialog)
        }
    }

    /**
     * [InAppMessagePresenter.showDialog]
     */
    override fun showDialog(
        activity: Activity,
        data: InAppMessageDialogData,
        onAction: (String) -> Unit,
        image: Bitmap?
    ) {
        activity.runOnUiThread {
            val dialog = InAppMessageDialog(
                activity, data.title, image, data.action, data.actionLabel, onAction
            )
            showme(dialog)
        }
    }

    /**
     * [InAppMessagePresenter.showWebView]
     */
    override fun showWebView(activity: Activity, data: InAppMessageWebViewData) {
        activity.runOnUiThread {
            val dialog = InAppMessageWebView(activity, data.url)
            showme(dialog)
        }
    }


    // ----------------------------------------
    // Private fun
    // ----------------------------------------

    private fun showme(dialog: Dialog) {
        // Each caller builds a new dialog just before this call, so this check only skips a dialog
        // that is already on screen.
        if(!dialog.isShowing) {
            dialog.show()
        }
    }

}

/*
 * Displays each message kind on an Activity. Dialog and overlay take an already decoded bitmap and
 * an action callback, while web view takes only its data.
 */
package biz.quataren.android.sdk.inappmessage

import android.app.Activity
import android.graphics.Bitmap

interface InAppMessagePresenter {
    fun showDialog(activity: Activity, data: InAppMessageDialogData, onAction: (String) -> Unit, image: Bitmap?)
    fun showOverlay(activity: Activity, data: InAppMessageOverlayData, onAction: (String) -> Unit, image: Bitmap?)
    fun showWebView(activity: Activity, data: InAppMessageWebViewData)
}

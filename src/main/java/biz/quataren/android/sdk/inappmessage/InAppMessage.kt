/*
 * Fetches an in-app message through the handler and shows it with the presenter, choosing the
 * display by the message's concrete type. Dialog and overlay messages first try to download their
 * image, falling back to the caller's placeholder, and their click callback receives the message's
 * action. The class also implements the presenter interface itself, forwarding each call to the
 * wrapped presenter.
 */
package biz.quataren.android.sdk.inappmessage

import android.app.Activity
import android.graphics.Bitmap
import biz.quataren.android.sdk.QuatarenError
import biz.quataren.android.sdk.Callback
import biz.quataren.android.sdk.utils.ImageDownloader

internal class InAppMessage(
    private val handler: InAppMessageHandler,
    private val presenter: InAppMessagePresenter
) : InAppMessagePresenter {

    fun show(
        activity: Activity,
        appKey: String, messageId: String? = null,
        onClickAction: Callback<String>,
        onComplete: Callback<QuatarenError?>? = null,
        placeHolderImage: Bitmap? = null
    ) {
        // onComplete fires with null before anything is displayed, including when no message data
        // is returned, so it reports only the outcome of the request.
        handler.getInAppMessage(messageId, appKey, onSuccess = { data ->
            onComplete?.invoke(null)
            data?.let { showInAppMessage(it, activity, placeHolderImage, onClickAction) }
        }, onFailure = { error ->
            onComplete?.invoke(error)
        })
    }

    fun showInAppMessage(
        data: InAppMessageData,
        activity: Activity,
        placeHolderImage: Bitmap?,
        onClickAction: Callback<String>
    ) {
        when (data) {
            is InAppMessageDialogData -> {
                // Display waits for the download callback. A null image, or a missing URL, uses
                // placeHolderImage, which may itself be null.
                getImage(data.image) { image ->
                    val finalImage = image ?: placeHolderImage
                    showDialog(activity, data, { onClickAction.invoke(data.action) }, finalImage)
                }
            }
            is InAppMessageOverlayData -> {
                getImage(data.image) { image ->
                    val finalImage = image ?: placeHolderImage
                    showOverlay(activity, data, { onClickAction.invoke(data.action) }, finalImage)
                }
            }
            is InAppMessageWebViewData -> {
                // Web view messages take no image and no click callback.
                showWebView(activity, data)
            }
        }
    }

    private fun getImage(url: String?, whenDone: (Bitmap?) -> Unit) {
        if (url != null)
            ImageDownloader.downloadImage(url, whenDone)
        else
            whenDone(null)
    }

    override fun showDialog(activity: Activity, data: InAppMessageDialogData, onAction: (String) -> Unit, image: Bitmap?) {
        presenter.showDialog(activity, data, onAction, image)
    }

    override fun showOverlay(activity: Activity, data: InAppMessageOverlayData, onAction: (String) -> Unit, image: Bitmap?) {
        presenter.showOverlay(activity, data, onAction, image)
    }

    override fun showWebView(activity: Activity, data: InAppMessageWebViewData) {
        presenter.showWebView(activity, data)
    }
}

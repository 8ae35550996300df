/*
 * Shows an in-app message as an overlay-styled dialog with an optional image, one action button
 * and two close buttons, and it can be built from any Context. Like the dialog variant, it
 * inflates its layout in onCreate before looking up views. It shows no title, leaves the window
 * size to the style and logs each close tap.
 */
package biz.quataren.android.sdk.inappmessage

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView

import biz.quataren.android.sdk.R
import biz.quataren.android.sdk.utils.Logger

class InAppMessageOverlay(
    context: Context,
    private val action: String,
    private val actionLabel: String,
    private val onAction: (name: String) -> Unit,
    private val image: Bitmap?
) : Dialog(context, R.style.BizQuatarenAndroidSdk_InAppMessageOverlay) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_quataren_android_sdk_inapp_message_overlay)
        configure()
    }

    private fun configure() {
        // Views absent from the layout come back null and are skipped by the safe calls below.
        val closeButton = findViewById<ImageButton>(R.id.biz_quataren_android_sdk_inapp_message_overlay_close_button)
        val dismissButton = findViewById<Button>(R.id.biz_quataren_android_sdk_inapp_message_overlay_dismiss_button)
        val imageView = findViewById<ImageView>(R.id.biz_quataren_android_sdk_inapp_message_overlay_image)
        val actionButton = findViewById<Button>(R.id.biz_quataren_android_sdk_inapp_message_overlay_action_button)

        closeButton?.setOnClickListener {
            Logger.debug("InAppMessageOverlay close button clicked")

            dismiss()
        }

        dismissButton?.setOnClickListener {
            Logger.debug("InAppMessageOverlay dismiss button clicked")

            dismiss()
        }

        // With no bitmap, the image view keeps what the layout gives it.
        image?.let {
            imageView?.setImageBitmap(it)
        }

        actionButton?.text = actionLabel
        actionButton?.setOnClickListener {
            // Action taps pass the stored action to onAction before dismissing, and close taps
            // never call it.
            onAction(action)
            dismiss()
        }
    }
}

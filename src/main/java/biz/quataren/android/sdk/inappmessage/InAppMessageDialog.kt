/*
 * Shows an in-app message as a centered dialog with an optional title and image, one action button
 * and two buttons that only close it. onCreate must inflate the layout before configure looks the
 * views up and wires them.
 */
package biz.quataren.android.sdk.inappmessage

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import biz.quataren.android.sdk.R

class InAppMessageDialog(
    activity: Activity,
    private val title: String?,
    private val image: Bitmap?,
    private val action: String,
    private val actionLabel: String,
    private val onAction: (name: String) -> Unit
) : Dialog(activity, R.style.BizQuatarenAndroidSdk_InAppMessageDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_quataren_android_sdk_inapp_message_dialog)
        configure()
    }

    private fun configure() {
        window?.apply {
            // Full screen width and content height, so the window grows with the title and image.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }

        // Views absent from the layout come back null and are skipped by the safe calls below.
        val closeButton = findViewById<ImageButton>(R.id.biz_quataren_android_sdk_inapp_message_dialog_close_button)
        val dismissButton = findViewById<Button>(R.id.biz_quataren_android_sdk_inapp_message_dialog_dismiss_button)
        val titleText = findViewById<TextView>(R.id.biz_quataren_android_sdk_inapp_message_dialog_title)
        val imageView = findViewById<ImageView>(R.id.biz_quataren_android_sdk_inapp_message_dialog_image)
        val actionButton = findViewById<Button>(R.id.biz_quataren_android_sdk_inapp_message_dialog_action_button)

        closeButton?.setOnClickListener {
            dismiss()
        }

        dismissButton?.setOnClickListener {
            dismiss()
        }

        // A null title sets empty text rather than keeping any text from the layout.
        titleText?.text = title

        // With no bitmap, the image view keeps whatever the layout gives it.
        image?.let {
            imageView?.setImageBitmap(it)
        }

        actionButton?.text = actionLabel
        actionButton?.setOnClickListener {
            // The action string goes to the caller before dismiss, while the close buttons dismiss
            // without calling onAction.
            onAction(action)
            dismiss()
        }
    }
}

/*
 * Shows an update prompt whose positive button notifies the listener and opens the store URL. The
 * close button exists only for optional updates, and required updates make the dialog
 * uncancellable.
 */
package biz.quataren.android.sdk.forceupdate

import android.app.Activity
import android.app.AlertDialog
import biz.quataren.android.sdk.utils.openInStore

internal fun Activity.showForceUpdateDialog(updateData: UpdateData, listener: UpdateDialogActionListener?) {
    val builder = AlertDialog.Builder(this)

    builder.setTitle("新しいバージョンが公開されています")
    builder.setMessage("Google Playで、アプリをアップデートしてください。")

    if (updateData.isOptional) {
        builder.setNegativeButton("閉じる") { dialog, _ ->
            dialog.dismiss()
        }
    }

    builder.setPositiveButton("ストアへ移動") { _, _ ->
        listener?.onNavigationToStore()
        openInStore(updateData.storeUrl)
    }

    val dialog = builder.create()
    dialog.setOnDismissListener {
        listener?.onDismiss()
    }

    if (!updateData.isOptional) {
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        // 必須アップデートではボタン押下でダイアログを閉じないようにクリック処理を差し替える
        dialog.setOnShowListener {
            // This is set in the show listener because the button exists only after showing.
            // Replacing its click handler keeps the dialog open, unlike the builder's handler,
            // which dismisses it.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                listener?.onNavigationToStore()
                openInStore(updateData.storeUrl)
            }
        }
    }

    dialog.show()
}

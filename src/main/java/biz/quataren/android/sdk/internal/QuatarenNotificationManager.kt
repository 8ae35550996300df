/*
 * Turns one received push's content into a posted system notification. showNotification checks the
 * push ID and the status-bar icon, reads the default title from QuatarenDataStore, builds the tap
 * intent through callbackIntent, passes everything to buildNotification, and posts the result
 * under the push ID. A missing large icon or callback class only lessens the notification, while a
 * missing push ID or small icon stops it.
 */
package biz.quataren.android.sdk.internal

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import biz.quataren.android.sdk.utils.getNotificationManager
import biz.quataren.android.sdk.utils.isOreoOrAbove
import biz.quataren.android.sdk.utils.QuatarenUtils
import biz.quataren.android.sdk.utils.Logger

internal object QuatarenNotificationManager {
    fun showNotification(context: Context, content: QuatarenNotificationContent) {

        // Stops before any resource lookup, since the push ID becomes the notification ID at the
        // notify call below.
        if (!content.hasPushID()) {
            Logger.debug("pushID is empty,can't make url,failed.")
            return
        }
        val dataStore = QuatarenDataStore.getInstance(context)

        Logger.debug("show Normal Notification start")
        // ステータスバーに表示するアイコンリソースID
        val statusbarIconResourceId = QuatarenUtils.getSmallIconId(context) ?: run {
            Logger.warn("Status bar icon not found. Failing showNotification.")
            return
        }
        val tickerText = dataStore.getDefaultTitle()
        // The request code is the current time truncated to an Int. Without distinct codes, a
        // second push opening the same class would match the first PendingIntent and carry the
        // first push's extras. FLAG_IMMUTABLE stops the receiver from changing the intent.
        val contentIntent = PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(),
            callbackIntent(context, content), PendingIntent.FLAG_IMMUTABLE
        )
        // An empty title falls back to the default title; a missing title stays null
        val title = content.title?.ifEmpty { tickerText }
        val res = context.resources
        val largeIcon = QuatarenUtils.getLargeIconId(context)
        val bm = if (largeIcon == null) {
            Logger.warn("Large icon not found")
            null
        } else {
            BitmapFactory.decodeResource(res, largeIcon)
        }
        val notification = buildNotification(
            context,
            message = content.message,
            notifTitle = title,
            statusbarIconResourceId = statusbarIconResourceId,
            largeIconImage = bm,
            contentIntent = contentIntent,
            isVibrationOn = content.isVibrationOn
        )
        notification.flags = Notification.FLAG_AUTO_CANCEL
        // Because the push ID is the notification ID, a later push with the same ID replaces the
        // earlier one instead of stacking.
        context.getNotificationManager().notify(content.pushID, notification)
        Logger.debug("show Normal Notification Finished")
    }

    /**
     * Builds the Intent that a tap opens. It targets the class named in the content, or has no
     * component if the name is null or does not resolve, and it always carries the whole content,
     * which can be read back with getPushNotificationContent.
     */
    private fun callbackIntent(
        context: Context,
        notificationContent: QuatarenNotificationContent
    ): Intent {
        val callbackClassName = notificationContent.className
        val callbackClass = if (callbackClassName != null) {
            QuatarenUtils
                .createClass(callbackClassName)
        } else null
        // Without a class that resolves, the notification is still posted, with an empty Intent as
        // the rich push uses.
        return (if (callbackClass != null) Intent(context, callbackClass) else Intent()).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            addPushNotificationContent(notificationContent)
        }
    }

    private fun buildNotification(
        context: Context, message: String?, notifTitle: String?,
        statusbarIconResourceId: Int,
        largeIconImage: Bitmap?, contentIntent: PendingIntent,
        isVibrationOn: Boolean
    ): Notification {
        Logger.debug("Push notification to default channel id")
        val dataStore = QuatarenDataStore.getInstance(context)
        // From Oreo on, this channel ID sets importance, sound and vibration; this builder only
        // names the channel.
        val notification =
            NotificationCompat.Builder(
                context,
                "quataren_default_notification_channel"
            ).apply {
                // BigTextStyle lets the expanded view show the whole message, which setContentText
                // alone cuts to one line.
                setStyle(NotificationCompat.BigTextStyle().bigText(message))
                setContentTitle(notifTitle)
                setContentText(message)
                setSmallIcon(statusbarIconResourceId)
                largeIconImage?.let { setLargeIcon(it) }
                setColorized(true)
                setColor(dataStore.getSmallIconColor())
                setContentIntent(contentIntent)
                // Defaults apply only below Oreo. DEFAULT_VIBRATE is added only when the content
                // asks for vibration and the app holds the vibrate permission.
                if (!isOreoOrAbove()) {
                    val defaults =
                        if (isVibrationOn && QuatarenUtils.hasVibratePermission(context))
                            Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE
                        else
                            Notification.DEFAULT_SOUND
                    setDefaults(defaults)
                }
            }.build()
        return notification
    }
}

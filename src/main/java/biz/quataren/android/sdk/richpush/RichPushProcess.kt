/*
 * Turns one received push payload into a posted notification and then stops the hosting service.
 * start picks the media path when the content reports a media push, and the web path otherwise.
 * The media path first fetches an image or a video thumbnail asynchronously, then posts a
 * big-picture notification from the main thread. The web path posts at once and, when the screen
 * is off or locked, also opens a dialog activity. Both paths build through
 * commonNotificationBuilder and buildNotification, and call stopSelf only after notify.
 */
package biz.quataren.android.sdk.richpush

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.app.NotificationCompat

import biz.quataren.android.sdk.internal.QuatarenDataStore
import biz.quataren.android.sdk.internal.QuatarenNotificationContent
import biz.quataren.android.sdk.internal.addPushNotificationContent
import biz.quataren.android.sdk.utils.QuatarenUtils
import biz.quataren.android.sdk.utils.ImageDownloader
import biz.quataren.android.sdk.utils.Logger
import biz.quataren.android.sdk.utils.getNotificationManager
import biz.quataren.android.sdk.utils.isOnLockScreen
import biz.quataren.android.sdk.utils.isScreenOff

/**
 * リッチプッシュ処理
 */
open class RichPushProcess(
    private val applicationContext: Context,
    private val notificationContent: QuatarenNotificationContent,
    service: Service,
) {

    /**
     * A subclass may reassign this; stopSelf and contextWrapper read it at each call, but
     * notificationManager keeps the manager taken from the service passed at construction.
     */
    protected var service: Service = service

    private val dataStore: QuatarenDataStore = QuatarenDataStore.getInstance(applicationContext)
    private val notificationManager: NotificationManager =
        this.service.getNotificationManager()

    /**
     * Resolves to the current service on each access; it serves as the context for the screen
     * checks, the dialog launch and the notification builder.
     */
    private val contextWrapper: ContextWrapper
        get() = service

    /**
     * プッシュ処理完了時にサービスを停止させる
     */
    protected open fun stopSelf() {
        // Both rich push paths end here, after their notification is posted, and subclasses may
        // override what ending means.
        service.stopSelf()
    }

    /**
     * リッチプッシュの処理開始
     */
    fun start() {
        // The media check takes priority, so any content not reporting media, whatever else it
        // carries, goes to the web path.
        when {
            // メディアプッシュ
            notificationContent.isMediaPush() -> mediaRichPush()

            // それ以外
            else -> webRichPush()
        }
    }

    private fun mediaRichPush() {
        Logger.debug("Media rich push")

        // A media push must carry contentURL, because the !! throws otherwise; the MIME type is
        // guessed from the URL and may be null.
        val mimeType = notificationContent.contentURL!!
            .let(QuatarenUtils::getMimeTypeFromURL)
        // Only a known non-image type counts as video: for example "video/mp4" takes the thumbnail
        // route, while "image/png" or an unresolved null type falls through to the plain image
        // download.
        if (mimeType != null && !mimeType.startsWith("image/")) {
            // 元データは動画

            ImageDownloader.getVideoThumbnail(notificationContent.contentURL!!) { image ->
                Handler(Looper.getMainLooper()).post {
                    // Posting to the main looper keeps notify and stopSelf on the main thread,
                    // whichever thread the downloader calls back on, and shows the notification
                    // before the service is stopped.
                    showMediaNotification(image)
                    stopSelf()
                }
            }
            // Returning here keeps a video URL from also being fetched as an image.
            return
        }

        // 元データは静止画
        ImageDownloader.downloadImage(notificationContent.contentURL!!) { image ->
            Handler(Looper.getMainLooper()).post {
                showMediaNotification(image)
                stopSelf()
            }
        }
    }

    private fun webRichPush() {
        Logger.debug("Web rich push")

        // The notification is posted before the screen check, so it exists even when the dialog is
        // shown.
        showWebNotification()

        // 画面OFFまたはロック中の場合はダイアログを表示
        if (contextWrapper.isScreenOff || contextWrapper.isOnLockScreen) {
            Logger.debug(
                "Screen Off: ${contextWrapper.isScreenOff}, " +
                    "locked: ${contextWrapper.isOnLockScreen}"
            )

            val intent = RichPushDialogActivity.getIntent(
                contextWrapper,
                notificationContent,
                true,
            )
            contextWrapper.startActivity(intent)
        }
        // Unlike the media path, the service stops right away here, because nothing asynchronous
        // is pending.
        stopSelf()
    }

    /**
     * A null image still posts a notification; it simply keeps the big-text style from the common
     * builder.
     */
    private fun showMediaNotification(image: Bitmap? = null) {
        val builder = commonNotificationBuilder()

        builder.setContentIntent(callbackPI())

        // This setStyle replaces the BigTextStyle set in commonNotificationBuilder, since a
        // builder holds only one style.
        image?.run {
            builder.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(this)
                    .setBigContentTitle(notificationTitle)
                    .setSummaryText(notificationMessage)
            )
        }
        builder.setAutoCancel(true)

        // Using pushID as the notification id means a later push with the same id replaces this
        // one on the shade.
        notificationManager.notify(
            notificationContent.pushID,
            buildNotification(builder)
        )
    }

    private fun showWebNotification() {
        val builder = commonNotificationBuilder()

        builder.setAutoCancel(true)
        builder.setContentIntent(callbackPI())

        notificationManager.notify(
            notificationContent.pushID,
            buildNotification(builder)
        )
    }

    private fun commonNotificationBuilder(): NotificationCompat.Builder {
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(
                contextWrapper.applicationContext,
                "quataren_default_notification_channel"
            )
        builder.setContentTitle(notificationTitle)
        builder.setContentText(notificationMessage)

        // When no small icon id is found, the builder call is skipped.
        statusbarIconResourceId
            ?.run(builder::setSmallIcon)

        // The warning is logged only when largeIconImage is null, because a successful run returns
        // the builder.
        largeIconImage
            ?.run(builder::setLargeIcon)
            ?: Logger.warn("Failed to set large icon to notification")

        // This holds for API 21 and above, the releases where an accent color is applied.
        if (QuatarenUtils.getApiLevel() > Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setColor(dataStore.getSmallIconColor())
        }

        builder.setStyle(
            NotificationCompat.BigTextStyle()
                .bigText(notificationMessage)
        )

        return builder
    }

    private fun buildNotification(builder: NotificationCompat.Builder): Notification {

        // Sound is always requested, while vibration is added only when the payload asks for it
        // and the app holds the vibrate permission.
        val defaults =
            if (notificationContent.isVibrationOn && QuatarenUtils.hasVibratePermission(applicationContext)) {
                Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE
            } else {
                Notification.DEFAULT_SOUND
            }
        builder.setDefaults(defaults)

        return builder.build()
    }

    /**
     * A null or empty title falls back to the stored default, so "" shows the default title.
     */
    private val notificationTitle: String?
        get() = notificationContent.title
            .takeUnless(CharSequence?::isNullOrEmpty)
            ?: dataStore.getDefaultTitle()

    private val notificationMessage: String?
        get() = notificationContent.message

    private val statusbarIconResourceId
        get() = QuatarenUtils.getSmallIconId(applicationContext)

    /**
     * Each access decodes the resource again, and a missing large icon id yields null after a
     * warning.
     */
    private val largeIconImage: Bitmap?
        get() {
            val largeIconId = QuatarenUtils.getLargeIconId(applicationContext)
            if (largeIconId == null) {
                Logger.warn("Large icon not found")
                return null
            }
            return BitmapFactory.decodeResource(applicationContext.resources, largeIconId)
        }

    private fun callbackPI(): PendingIntent {
        val intent = callbackClassIntent()
            ?: Intent()
        // The request code is the current time truncated to Int, so successive notifications get
        // different codes and do not share one PendingIntent; an empty Intent is used when no
        // callback class is configured.
        return PendingIntent.getActivity(
            applicationContext,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Returns null when no class name is stored or createClass yields nothing, which makes
     * callbackPI fall back to an empty Intent.
     */
    private fun callbackClassIntent(): Intent? {
        val className = dataStore.getPushCallbackClassName()

        val cls = className?.let(QuatarenUtils::createClass)
            ?: return null

        val intent = Intent(applicationContext, cls)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // A copy of the content is attached carrying the resolved title and message, so the
        // callback sees the same default-title fallback that the notification displayed.
        intent.addPushNotificationContent(
            notificationContent.copy(
                title = notificationTitle,
                message = notificationMessage,
            )
        )
        return intent
    }
}

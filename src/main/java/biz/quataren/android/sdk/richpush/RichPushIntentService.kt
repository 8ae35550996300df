package biz.quataren.android.sdk.richpush

import android.app.IntentService
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent

import biz.quataren.android.sdk.internal.QuatarenNotificationContent
import biz.quataren.android.sdk.internal.addPushNotificationContent
import biz.quataren.android.sdk.internal.getPushNotificationContent

internal class RichPushIntentService(name: String = "RichPushIntentService") : IntentService(name) {

    @Deprecated("Deprecated in Java")
    override fun onHandleIntent(intent: Intent?) {
        // Intents without notification content are dropped without work.
        val notificationContent = intent!!.getPushNotificationContent()
            ?: return
        // The service itself is passed in, so RichPushProcess runs against this service instance.
        // An IntentService stops itself once no start is pending, so the process leaves it running.
        object : RichPushProcess(applicationContext, notificationContent, this) {
            override fun stopSelf() {}
        }.start()
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun start(context: Context, notificationContent: QuatarenNotificationContent, contextWrapper: ContextWrapper) {
            // The start goes through contextWrapper, while the intent is built from context.
            contextWrapper.startService(Intent(context, RichPushIntentService::class.java).apply {
                addPushNotificationContent(notificationContent)
            })
        }
    }
}

/*
 * Receives Firebase Cloud Messaging callbacks and hands each message's data map and each new token
 * to QuatarenPushServiceEventHandler, passing the service itself as the context. The class is
 * open, so an app may subclass it.
 */
package biz.quataren.android.sdk

import biz.quataren.android.sdk.internal.QuatarenPushServiceEventHandler
import biz.quataren.android.sdk.utils.Logger

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

open class QuatarenFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.debug("FMS onMessageReceived")
        QuatarenPushServiceEventHandler.onMessageReceived(
            context = this,
            data = remoteMessage.data,
        )
    }

    override fun onNewToken(token: String) {
        Logger.debug("Firebase onNewToken1: $token")
        QuatarenPushServiceEventHandler.onNewToken(context = this, token = token)
    }

    /**
     * The handler is notified before the superclass tears down the service.
     */
    override fun onDestroy() {
        QuatarenPushServiceEventHandler.onDestroy()
        super.onDestroy()
    }
}

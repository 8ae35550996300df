/*
 * Handles Huawei Push Kit callbacks. Each override first runs the HmsMessageService superclass,
 * then logs and forwards the message data or new token to the same QuatarenPushServiceEventHandler
 * used for Firebase. Both push providers therefore share one handling path.
 */
package biz.quataren.android.sdk

import android.os.Bundle

import biz.quataren.android.sdk.internal.QuatarenPushServiceEventHandler
import biz.quataren.android.sdk.utils.Logger

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class QuatarenHmsMessageService : HmsMessageService() {
    override fun onMessageReceived(msg: RemoteMessage?) {
        super.onMessageReceived(msg)
        Logger.debug("HMS onMessageReceived")
        // A null message is dropped without any call to the handler. Otherwise its data map is
        // forwarded.
        msg?.let {
            QuatarenPushServiceEventHandler.onMessageReceived(
                context = this,
                data = it.dataOfMap,
            )
        }
    }

    override fun onNewToken(token: String, bundle: Bundle?) {
        super.onNewToken(token, bundle)
        Logger.debug("HMS onNewToken: $token")
        QuatarenPushServiceEventHandler.onNewToken(context = this, token = token)
    }

    /**
     * Token errors are only logged as warnings and are never passed to the handler.
     */
    override fun onTokenError(exception: Exception?, bundle: Bundle?) {
        super.onTokenError(exception, bundle)
        Logger.warn("HMS onTokenError: ", exception)
    }

    override fun onDestroy() {
        QuatarenPushServiceEventHandler.onDestroy()
        super.onDestroy()
    }
}

// Stand-in for Huawei's HMS push service base class (not served by any registry); only the members
// this project calls. Nothing delivers HMS messages on this host: callers invoke these directly.
package com.huawei.hms.push

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

abstract class HmsMessageService : Service() {

    open fun onMessageReceived(msg: RemoteMessage?) {}

    open fun onNewToken(token: String, bundle: Bundle?) {}

    open fun onTokenError(exception: Exception?, bundle: Bundle?) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

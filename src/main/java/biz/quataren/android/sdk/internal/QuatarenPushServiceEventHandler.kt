/*
 * Receives the push service's callbacks and routes them. onMessageReceived runs on the caller's
 * thread. It parses the message, records its arrival in QuatarenDataStore, and then checks, in
 * order, for background launch, silent storage, rich push and a plain notification. onNewToken
 * moves its work to a single background thread. There the new token is compared with the stored
 * one and either registered or sent as an update, and an update is stored only after the server
 * accepts it.
 */
package biz.quataren.android.sdk.internal

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import biz.quataren.android.sdk.internal.http.QuatarenApiResponse
import biz.quataren.android.sdk.internal.http.createNetworkClient
import biz.quataren.android.sdk.richpush.RichPushIntentService
import biz.quataren.android.sdk.richpush.RichPushJobService
import biz.quataren.android.sdk.utils.isOreoOrAbove
import biz.quataren.android.sdk.utils.QuatarenUtils
import biz.quataren.android.sdk.utils.Logger
import java.util.concurrent.Executors

internal object QuatarenPushServiceEventHandler {
    /**
     * One worker runs token refreshes one at a time, so two quick token callbacks never compare
     * against the stored token at once.
     */
    private val executorService = Executors.newSingleThreadExecutor()

    fun onMessageReceived(context:Context,data: Map<String, String>) {
            Logger.debug(data.entries.joinToString("\n") { "${it.key}:${it.value}" })
            val dataStore = QuatarenDataStore.getInstance(context)
            val callbackClassName = dataStore.getPushCallbackClassName()
            val pushData = QuatarenNotificationData.from(data, callbackClassName)
            // Non-Quataren messages are dropped before anything is stored.
            if (!pushData.isFromQuataren) {
                Logger.debug("Not came from quataren. Ignoring push message.")
                return
            }
            // An arrival record, keyed by the push ID as a string, is written for every Quataren
            // message, including silent and background ones.
            val pushID = pushData.content.pushID.toString()
            val arrivedTime = System.currentTimeMillis()
            dataStore.saveArrivedTimeRecord(arrivedTime, pushID)
            // The background launch does not end handling. A message marked both background and
            // silent launches the component and is then stored below, and one marked only
            // background still goes on to be shown.
            if (pushData.isBackgroundNotification) {
                // Below Oreo a started service is used. From Oreo on, apps in the background may
                // not start services, so JobScheduler takes over.
                if (!isOreoOrAbove()) {
                    startBackgroundService(context,pushData)
                } else {
                    startJobService(context,pushData)
                }
            }
            // A silent message keeps the raw key-value map in the store and shows nothing.
            if (pushData.isSilenceNotification) {
                Logger.debug("Silent notification.")
                dataStore.savePushData(data)
                return
            }
            // Any non-null content flag sends the message to rich push and returns, so
            // showNotification is reached only when the flag is absent.
            pushData.content.contentFlag?.let {
                Logger.debug("Content flag is present. Starting rich push.")
                if (QuatarenUtils.getApiLevel() < Build.VERSION_CODES.O) {
                    Logger.debug("show Rich Notification start")
                    RichPushIntentService.start(context, pushData.content,ContextWrapper(
                        context
                    ) )
                } else {
                    Logger.debug("show Rich Notification with job service start")
                    RichPushJobService.start(context, pushData.content)
                }
                return
            }

            QuatarenNotificationManager.showNotification(context, pushData.content)
    }

    fun onNewToken(context:Context,token: String) {
        executorService.execute {

            // Do nothing until an app key has been stored.
            val dataStore = QuatarenDataStore.getInstance(context)
            val appKey = dataStore.getAppKey() ?: run {
                return@execute
            }

            if (dataStore.getAppStatus() == AppStatus.KL) {
                Logger.debug("AppStatus is KL, can't send appInfor to server.")
                return@execute
            }
            refreshPushToken(context,appKey, token)
        }
    }

    private fun startBackgroundService(
        context: Context,
        pushData: QuatarenNotificationData
    ) {
        val callbackService = getPushCallbackServiceClass(context)
        // A null class from the lookup skips the launch, with only a debug log.
        if (callbackService == null) {
            Logger.debug("callBackService is empty to launch background service.")
            return
        }
        Intent()
            .apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                addPushNotificationContent(pushData.content)
                setClass(context, callbackService)
            }.also { context.startService(it) }
    }

    private fun getPushCallbackServiceClass(context: Context): Class<*>? {
        val callbackServiceName = QuatarenDataStore.getInstance(context)
            .getPushCallbackServiceClassName()
        return QuatarenUtils.getClass(callbackServiceName)
    }

    private fun startJobService(
        context: Context,
        pushData: QuatarenNotificationData
    ) {
        val callbackService = getPushCallbackJobServiceClass(context)
        if (callbackService == null) {
            Logger.debug("callBackService is empty to launch job service.")
            return
        }
        // The job ID is fixed at 0, so scheduling while an earlier job is still pending replaces
        // it. If two background pushes arrive within a few seconds, only the later content may
        // reach the job. The job waits at least 3000 ms, must run by 10000 ms, needs any network,
        // and carries the content as a PersistableBundle, the only extras type JobInfo accepts.
        val serviceName = ComponentName(context, callbackService)
        (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler)
            .schedule(
                JobInfo.Builder(0, serviceName)
                    .setMinimumLatency(3000)
                    .setOverrideDeadline(10000)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(pushData.content.toPersistableBundle())
                    .build()
            )
    }

    private fun getPushCallbackJobServiceClass(context: Context): Class<*>? {
        val jobServiceName =
            QuatarenDataStore.getInstance(context).getPushCallbackJobServiceClassName()
        return QuatarenUtils.getClass(jobServiceName)
    }

    private fun refreshPushToken(context:Context,appKey: String, newToken: String) {
        val uuid = QuatarenUtils.getDeviceUUID(context)
        val client = createNetworkClient()
        val dataStore = QuatarenDataStore.getInstance(context)
        val currentToken = dataStore.getPushToken()
        // The stored token decides the path. Stored "a" with new "a" skips. A blank stored token
        // with new "b" registers. Stored "a" with new "b" sends an update.
        if (currentToken == newToken) {
            Logger.debug("Token is not changed. Skipping token update.")
            return
        }
        if (currentToken.isBlank()) {
            Logger.debug("Previous token is empty. Registering instead.")
            TokenRegistrar(dataStore, client).register(context,newToken)
            return
        }
        // Update existing token
        Logger.debug("Token has changed. Updating token.")
        // On failure the old token stays stored, so a later callback with the same new token
        // retries the update.
        when (val result = client.updateDeviceToken(appKey, uuid, newToken)) {
            is QuatarenApiResponse.Failure -> Logger.warn("Updating token failed", result.exception)
            is QuatarenApiResponse.Success -> {
                dataStore.savePushToken(newToken)
            }
        }
    }

    fun onDestroy() {
        // The executor serves every service instance, so it stays up for the next token refresh.
    }
}

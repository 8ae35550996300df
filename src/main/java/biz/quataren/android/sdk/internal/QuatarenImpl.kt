/*
 * Implements the SDK's public calls on QuatarenDataStore for device-side state and QuatarenClient
 * for the server. Most server calls go through request, which runs them on the executor, turns
 * failures into QuatarenError and hands results to the app on the main thread through post. Push
 * tracking and store review use the executor directly and only log failures. The app key is read
 * from the data store on every call, so a key must be stored before any request, or requests go
 * out with an empty key. Push status listeners stay in a copy-on-write list until onDestroy clears
 * it.
 */
package biz.quataren.android.sdk.internal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import biz.quataren.android.sdk.Callback
import biz.quataren.android.sdk.ChangePushStatusListener
import biz.quataren.android.sdk.Quataren
import biz.quataren.android.sdk.QuatarenConfigurations
import biz.quataren.android.sdk.QuatarenError
import biz.quataren.android.sdk.QuatarenOptionParams
import biz.quataren.android.sdk.forceupdate.ForceUpdateManager
import biz.quataren.android.sdk.forceupdate.UpdateData
import biz.quataren.android.sdk.forceupdate.UpdateDialogActionListener
import biz.quataren.android.sdk.forceupdate.showForceUpdateDialog
import biz.quataren.android.sdk.inappmessage.InAppMessage
import biz.quataren.android.sdk.internal.constants.QuatarenSettings
import biz.quataren.android.sdk.internal.http.QuatarenApiResponse
import biz.quataren.android.sdk.internal.http.QuatarenClient
import biz.quataren.android.sdk.internal.http.onFailure
import biz.quataren.android.sdk.internal.http.onSuccess
import biz.quataren.android.sdk.notices.GetNoticeResponse
import biz.quataren.android.sdk.notices.LastKey
import biz.quataren.android.sdk.notices.NoticeList
import biz.quataren.android.sdk.storereview.StoreReview
import biz.quataren.android.sdk.utils.Logger
import biz.quataren.android.sdk.utils.QuatarenUtils
import biz.quataren.android.sdk.utils.isOreoOrAbove
import biz.quataren.android.sdk.utils.runOnUiThread

import com.google.android.play.core.review.ReviewManagerFactory

import org.json.JSONException
import org.json.JSONObject

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Request code the activity's onRequestPermissionsResult receives for the notification permission
 * request.
 */
private const val NOTIFICATION_PERMISSION_REQUEST_CODE = 1

/**
 * The Quataren that getInstance builds. Requests run on the executor, one at a time in call order,
 * and the app's callbacks are posted to the main thread.
 */
internal class QuatarenImpl(
    private val dataStore: QuatarenDataStore,
    private val client: QuatarenClient,
    private val inAppMessage: InAppMessage,
    private val quatarenInitializer: QuatarenInitializerImpl,
    context: Context,
    private val executor: Executor = Executors.newSingleThreadExecutor()
) : Quataren {

    /**
     * Only the application context is kept, so this long-lived instance does not hold the Context
     * it was built with.
     */
    private val context: Context = context.applicationContext

    /**
     * Copy-on-write, so listeners can be added from any thread while another thread iterates, and
     * each iteration sees a fixed snapshot.
     */
    private val changePushStatusListeners = CopyOnWriteArrayList<ChangePushStatusListener>()

    override fun init(configurations: QuatarenConfigurations) {
        quatarenInitializer.init(context, configurations)
    }

    override fun getDeviceID(): String = QuatarenUtils.getDeviceUUID(context)

    /**
     * The content of the push that opened the activity. Otherwise the payload of the last silent
     * push, handed over once, or an empty bundle.
     */
    override fun getBundleFromQuataren(activity: Activity): Bundle {
        // A push-opened intent wins, and the stored silent push data is left in place for a later
        // call.
        activity.intent.getPushNotificationContent()?.let { return Bundle(it.toPersistableBundle()) }
        val bundle = Bundle()
        dataStore.getPushData().forEach { (key, value) -> bundle.putString(key, value) }
        // The payload is removed as soon as it is copied, so a second call gets an empty bundle
        // unless a new silent push was stored in between.
        dataStore.deletePushData()
        return bundle
    }

    override fun checkIfStartByQuataren(activity: Activity): Boolean =
        activity.intent.getPushNotificationContent() != null

    /**
     * Tells the server that the push which opened the activity was tapped, with its arrival time
     * in milliseconds. The pushID last tracked is not sent again.
     */
    override fun trackPushWithActivity(activity: Activity) {
        val content = activity.intent.getPushNotificationContent() ?: return
        // The last ID is saved only after a successful call, so a failed report is tried again the
        // next time the same intent is tracked.
        if (!content.hasPushID() || content.pushID == dataStore.getLastPushTrackingID()) return
        val pushID = content.pushID.toString()
        // Read on the calling thread before the task is queued.
        val arrivedTime = dataStore.getArrivedTimestampByPushTaskId(pushID)
        executor.execute {
            client.callback(appKey(), getDeviceID(), pushID, arrivedTime.toString())
                .onSuccess { dataStore.saveLastPushTrackingID(content.pushID) }
                .onFailure { Logger.warn("Push tracking failed", it) }
        }
    }

    /**
     * Sends the properties changed since the last successful sync; all of them the first time.
     */
    override fun syncCustomProperties(onSuccess: Callback<Unit>, onFailure: Callback<QuatarenError>) {
        val snapshot = dataStore.getUserPropertiesSnapshot().orEmpty()
        // A property is left out when the snapshot holds one equal to it. With no snapshot yet,
        // orEmpty makes every stored property count as changed.
        val changed = dataStore.getUserProperties().filterNot { it in snapshot }
        request({ client.setUserProperties(appKey(), getDeviceID(), changed) }, onFailure) {
            // The snapshot is taken only after success, on the executor thread, before the app's
            // callback is posted. A failed sync keeps the old snapshot, so the same changes are
            // sent again next time.
            dataStore.createUserPropertiesSnapshot()
            onSuccess.post(Unit)
        }
    }

    override fun syncCustomProperties(onSuccess: Callback<Unit>) =
        syncCustomProperties(onSuccess, Callback {})

    override fun syncCustomProperties() = syncCustomProperties(Callback {})

    /**
     * Stored on the device until the next sync. A property the server sent keeps its id.
     */
    override fun setCustomProperty(parameterId: Int, value: String): Boolean {
        val properties = dataStore.getUserProperties()
        val old = properties.find { it.parameterId == parameterId }
        // The old entry is removed by identity and the new one appended, so a replaced property
        // moves to the end of the list. old?.id keeps the server id, or is null for a parameterId
        // not stored yet.
        dataStore.saveUserProperties(properties.filterNot { it === old } + UserProperty(old?.id, value, parameterId))
        return true
    }

    /**
     * Empty string when the parameter has never been set.
     */
    override fun getCustomProperty(parameterId: Int): String = getUserProperty(parameterId) ?: ""

    override fun addChangePushStatusListener(listener: ChangePushStatusListener) {
        changePushStatusListeners.add(listener)
    }

    override fun addChangePushStatusListener(onSuccess: (Any?) -> Unit, onFailure: (QuatarenError) -> Unit) {
        addChangePushStatusListener(object : ChangePushStatusListener {
            // Adapts the two lambdas, and onSuccess receives the new status as a Boolean.
            override fun changeStatusSucceeded(nowStatus: Boolean) = onSuccess(nowStatus)
            override fun changeStatusFailed(error: QuatarenError) = onFailure(error)
        })
    }

    /**
     * The status is stored once the server has taken it. Every listener hears the outcome.
     */
    override fun changePushReceiveStatus(onOff: Boolean) {
        // Failures reach every listener on the main thread through post, like the success path
        // below.
        val onFailure = Callback<QuatarenError> { error ->
            changePushStatusListeners.forEach { it.changeStatusFailed(error) }
        }
        // The server receives 1 for on and 0 for off.
        request({ client.changePushStatus(appKey(), getDeviceID(), if (onOff) 1 else 0) }, onFailure) {
            // Saved before listeners are told, so getPushReceiveStatus called inside a listener
            // already returns the new value.
            dataStore.savePushStatus(onOff)
            runOnUiThread { changePushStatusListeners.forEach { it.changeStatusSucceeded(onOff) } }
        }
    }

    override fun getPushReceiveStatus(): Boolean = dataStore.getPushStatus()

    /**
     * ForceUpdateManager answers a failed request as "no update" (null), so onFailure has no case.
     */
    override fun checkForUpdate(
        activity: Activity,
        useSDKDialog: Boolean,
        actionListener: UpdateDialogActionListener?,
        onSuccess: Callback<UpdateData?>?,
        onFailure: Callback<QuatarenError>?
    ) {
        executor.execute {
            // Runs on the executor thread. A new manager is built on each call with the current
            // app key and given the app's versionName, which is empty when unknown.
            val updateData = ForceUpdateManager(client, appKey()).check(QuatarenUtils.getAppVersion(context))
            runOnUiThread {
                // The SDK dialog appears only when asked for and an update exists. onSuccess runs
                // either way, after the dialog, with null meaning no update.
                if (useSDKDialog && updateData != null) {
                    activity.showForceUpdateDialog(updateData, actionListener)
                }
                onSuccess?.invoke(updateData)
            }
        }
    }

    override fun checkForUpdate(
        activity: Activity,
        useSDKDialog: Boolean,
        onDismiss: () -> Unit,
        onNavigationToStore: () -> Unit,
        onSuccess: (UpdateData?) -> Unit,
        onFailure: (QuatarenError) -> Unit
    ) {
        val listener = object : UpdateDialogActionListener {
            override fun onNavigationToStore() = onNavigationToStore.invoke()
            override fun onDismiss() = onDismiss.invoke()
        }
        // The listener is passed even when useSDKDialog is false, and in that case nothing calls
        // it.
        checkForUpdate(activity, useSDKDialog, listener, Callback(onSuccess), Callback(onFailure))
    }

    /**
     * The review flow is requested only when the server accepts the store review request.
     */
    override fun requestAppReview(activity: Activity) {
        executor.execute {
            // The activity is captured and used on the main thread after the server answers. A
            // failure is only logged, and the app gets no callback in either case.
            client.getStoreReview(appKey())
                .onSuccess { runOnUiThread { StoreReview(ReviewManagerFactory.create(activity)).request(activity) } }
                .onFailure { Logger.warn("Store review is not available", it) }
        }
    }

    /**
     * onSuccess receives the response JSON object as the client returned it.
     */
    override fun getConfig(onSuccess: Callback<JSONObject>?, onFailure: Callback<QuatarenError>?) =
        request({ client.getConfig(appKey()) }, onFailure) { onSuccess.post(it) }

    override fun setService(serviceName: String) {
        dataStore.savePushCallbackServiceName(serviceName)
    }

    override fun setJobService(serviceName: String) {
        dataStore.savePushCallbackJobServiceName(serviceName)
    }

    /**
     * Background pushes start the job service from Oreo on, the plain service before.
     */
    override fun requiresJobService(): Boolean = isOreoOrAbove()

    /**
     * A key name other than the last one used reactivates: the app status goes back to OK, so
     * token updates are sent again. Only the last name is kept, so the last one used does nothing.
     */
    override fun reactivateOnce(keyName: String) {
        val current = dataStore.getReactivationKeyName()
        if (current != keyName) {
            // Both the old and the new name go to the data store, which carries out the
            // reactivation.
            dataStore.updateReactivationKeyName(current, keyName)
        }
    }

    /**
     * Uses the SDK's default key name, so after the first call, repeated calls have no effect
     * until a different name has been used.
     */
    override fun reactivateOnce() = reactivateOnce(QuatarenSettings.REACTIVATION_KEY_NAME)

    override fun getNotices(lastKey: LastKey?, onSuccess: Callback<NoticeList>?, onFailure: Callback<QuatarenError>?) =
        request({ client.getNotices(appKey(), getDeviceID(), lastKey) }, onFailure) {
            // Parsing runs on the executor inside request, so a JSONException from fromJson
            // reaches onFailure as an unknown error.
            val response = GetNoticeResponse.fromJson(it)
            onSuccess.post(NoticeList(response.notices, response.lastKey))
        }

    /**
     * onSuccess gets the server's message.
     */
    override fun markNoticeAsRead(messageId: Int, onSuccess: Callback<String>?, onFailure: Callback<QuatarenError>?) =
        request({ client.markNoticeAsRead(appKey(), getDeviceID(), messageId) }, onFailure) {
            // optString gives an empty string when the response has no message field.
            onSuccess.post(it.optString("message"))
        }

    override fun getInAppMessage(
        activity: Activity,
        messageId: String?,
        placeHolderBitmap: Bitmap?,
        onClickAction: Callback<String>?,
        onComplete: Callback<QuatarenError?>?
    ) {
        // onComplete is posted to the main thread and skipped when null. A null click callback
        // becomes a no-op.
        inAppMessage.show(
            activity, appKey(), messageId, onClickAction ?: Callback {},
            { error -> onComplete.post(error) }, placeHolderBitmap
        )
    }

    /**
     * decodeResource returns null for a resource it cannot decode, and in that case no placeholder
     * is used.
     */
    override fun getInAppMessage(
        activity: Activity,
        messageId: String?,
        placeHolderImage: Int?,
        onClickAction: Callback<String>?,
        onComplete: Callback<QuatarenError?>?
    ) = getInAppMessage(
        activity, messageId, placeHolderImage?.let { BitmapFactory.decodeResource(activity.resources, it) },
        onClickAction, onComplete
    )

    override fun setNotificationChannel(name: String, description: String) {
        quatarenInitializer.setNotificationChannel(context, name, description)
    }

    override fun requestNotificationPermission(activity: Activity) {
        // The notification runtime permission exists only from API 33 (TIRAMISU). Below that, or
        // when it is already granted, nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), NOTIFICATION_PERMISSION_REQUEST_CODE
            )
        }
    }

    /**
     * Drops the push status listeners, which may hold the app's screens.
     */
    override fun onDestroy() {
        // Cleared only here, so listeners added afterwards stay until the next onDestroy.
        changePushStatusListeners.clear()
    }

    // Deprecated entry points

    override fun setAppInfo(appKey: String) {
        // A blank key throws IllegalArgumentException before anything is stored.
        require(appKey.isNotBlank()) { "Invalid AppKey" }
        dataStore.saveAppKey(appKey)
    }

    override fun setAppInfo(appKey: String, debuggable: Boolean) {
        setAppInfo(appKey)
        // Sets logging for the whole SDK, and initWith later reads it as the debuggable flag.
        Logger.allowLogOutput = debuggable
    }

    override fun startPush(
        senderID: String?,
        pushIconID: Int,
        statusbarIconID: Int,
        classToCallBack: Class<*>?,
        title: String
    ) = startPush(senderID, pushIconID, statusbarIconID, classToCallBack, title, null)

    /**
     * pushIconID is passed on as the large icon. senderID is not used.
     */
    override fun startPush(
        senderID: String?,
        pushIconID: Int,
        statusbarIconID: Int,
        classToCallBack: Class<*>?,
        title: String,
        optionalParams: QuatarenOptionParams?
    ) = initWith(statusbarIconID, classToCallBack, title, pushIconID, optionalParams?.pushIconColor)

    /**
     * The large icon and color come from the options, and both are null when the options are null.
     */
    override fun startPush(
        senderID: String?,
        statusbarIconID: Int,
        classToCallBack: Class<*>?,
        title: String,
        quatarenOptionParams: QuatarenOptionParams?
    ) = initWith(
        statusbarIconID, classToCallBack, title,
        quatarenOptionParams?.largeIcon, quatarenOptionParams?.pushIconColor
    )

    /**
     * The older calls go through init with the key from setAppInfo. FCM takes the sender from the
     * app's Firebase settings, so senderID is not needed. Without a callback class, a tapped push
     * opens the app's launcher activity.
     */
    private fun initWith(
        statusbarIconID: Int,
        classToCallBack: Class<*>?,
        title: String,
        largeIcon: Int?,
        smallIconColor: Int?
    ) {
        // component is null when the package has no launcher activity. getClass then returns null,
        // and the throw below fires unless classToCallBack was given.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
        init(
            QuatarenConfigurations(
                appKey = appKey(),
                defaultTitle = title,
                smallIcon = statusbarIconID,
                callbackClass = classToCallBack ?: QuatarenUtils.getClass(launcher?.className)
                    ?: throw IllegalArgumentException("classToCallBack is required"),
                largeIcon = largeIcon,
                smallIconColor = smallIconColor,
                debuggable = Logger.allowLogOutput,
            )
        )
    }

    override fun synchronizeUserProperties() {
        // Throws IllegalStateException when no key is stored, whereas syncCustomProperties would
        // send with an empty key.
        check(appKey().isNotEmpty()) { "appKey is not set." }
        syncCustomProperties()
    }

    override fun getUserProperty(parameterId: Int): String? =
        dataStore.getUserProperties().find { it.parameterId == parameterId }?.value

    override fun setUserProperty(propertyValue: String, parameterId: Int): Boolean =
        setCustomProperty(parameterId, propertyValue)

    /**
     * Empty when no key was stored, never null.
     */
    private fun appKey(): String = dataStore.getAppKey().orEmpty()

    /**
     * Runs call on the executor. A failed response, or JSON that cannot be built or read, goes to
     * onFailure.
     */
    private fun request(
        call: () -> QuatarenApiResponse,
        onFailure: Callback<QuatarenError>?,
        onSuccess: (JSONObject) -> Unit
    ) {
        // onSuccess also runs on the executor thread, so anything meant for the app must be
        // posted, as each caller does through post.
        executor.execute {
            try {
                call()
                    .onSuccess(onSuccess)
                    .onFailure { onFailure.post(QuatarenError.api(it.message.orEmpty())) }
            } catch (e: JSONException) {
                onFailure.post(QuatarenError.unknown(e))
            }
        }
    }

    private fun <T> Callback<T>?.post(value: T) {
        // A null callback is dropped without posting anything.
        this ?: return
        runOnUiThread { invoke(value) }
    }
}

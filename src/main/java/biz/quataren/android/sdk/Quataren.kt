/*
 * Defines the SDK's public contract and hands out one shared instance of it. getInstance builds
 * that instance once per process, under a lock. It creates the dependency graph in order: data
 * store, network client, in-app message presenter and handler, and an initializer with a token
 * registrar. All of it goes into QuatarenImpl. The same store is shared by the registrar, the
 * initializer and the implementation, and the same network client by the registrar, the in-app
 * handler and the implementation.
 */
package biz.quataren.android.sdk

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import biz.quataren.android.sdk.forceupdate.UpdateData
import biz.quataren.android.sdk.forceupdate.UpdateDialogActionListener
import biz.quataren.android.sdk.inappmessage.InAppMessage
import biz.quataren.android.sdk.inappmessage.InAppMessageHandlerImpl
import biz.quataren.android.sdk.inappmessage.InAppMessagePresenterImpl
import biz.quataren.android.sdk.internal.QuatarenDataStore
import biz.quataren.android.sdk.internal.QuatarenImpl
import biz.quataren.android.sdk.internal.QuatarenInitializerImpl
import biz.quataren.android.sdk.internal.DeprecatedFunctions
import biz.quataren.android.sdk.internal.TokenRegistrar
import biz.quataren.android.sdk.internal.http.createNetworkClient
import biz.quataren.android.sdk.notices.LastKey
import biz.quataren.android.sdk.notices.NoticeList
import org.json.JSONObject

/**
 * Also extends DeprecatedFunctions, so any implementation must provide those members too.
 */
interface Quataren : DeprecatedFunctions {

    fun init(configurations: QuatarenConfigurations)

    fun getDeviceID(): String

    fun getBundleFromQuataren(activity: Activity): Bundle

    fun checkIfStartByQuataren(activity: Activity): Boolean

    fun trackPushWithActivity(activity: Activity)

    fun syncCustomProperties(
        onSuccess: Callback<Unit>,
        onFailure: Callback<QuatarenError>
    )

    /**
     * The shorter overloads take fewer callbacks, so a caller can omit the ones they don't need.
     */
    fun syncCustomProperties(onSuccess: Callback<Unit>)

    fun syncCustomProperties()

    fun setCustomProperty(parameterId: Int, value: String): Boolean

    fun getCustomProperty(parameterId: Int): String

    fun addChangePushStatusListener(listener: ChangePushStatusListener)

    /**
     * onFailure defaults to a lambda that does nothing, so failures are silently dropped unless
     * the caller passes one.
     */
    fun addChangePushStatusListener(
        onSuccess: (Any?) -> Unit,
        onFailure: (QuatarenError) -> Unit = {}
    )

    fun changePushReceiveStatus(onOff: Boolean)

    fun getPushReceiveStatus(): Boolean

    /**
     * onSuccess gets null when no newer version is published or the check could not be made.
     */
    fun checkForUpdate(
        activity: Activity,
        useSDKDialog: Boolean,
        actionListener: UpdateDialogActionListener? = null,
        onSuccess: Callback<UpdateData?>? = null,
        onFailure: Callback<QuatarenError>? = null
    )

    /**
     * Every callback here defaults to a no-op lambda, so a call with only activity and
     * useSDKDialog is valid.
     */
    fun checkForUpdate(
        activity: Activity,
        useSDKDialog: Boolean,
        onDismiss: () -> Unit = {},
        onNavigationToStore: () -> Unit = {},
        onSuccess: (UpdateData?) -> Unit = {},
        onFailure: (QuatarenError) -> Unit = {}
    )

    fun requestAppReview(activity: Activity)

    fun getConfig(
        onSuccess: Callback<JSONObject>? = null,
        onFailure: Callback<QuatarenError>? = null
    )

    fun setService(serviceName: String)

    fun setJobService(serviceName: String)

    fun requiresJobService(): Boolean

    fun reactivateOnce(keyName: String)

    fun reactivateOnce()

    fun getNotices(
        lastKey: LastKey? = null,
        onSuccess: Callback<NoticeList>? = null,
        onFailure: Callback<QuatarenError>? = null
    )

    fun markNoticeAsRead(
        messageId: Int,
        onSuccess: Callback<String>? = null,
        onFailure: Callback<QuatarenError>? = null
    )

    /**
     * onClickAction has no default, so it must always be passed, even as null, and by name when
     * the defaulted parameters before it are skipped. onComplete gets null once the message is
     * fetched, or the error.
     */
    fun getInAppMessage(
        activity: Activity,
        messageId: String? = null,
        placeHolderBitmap: Bitmap? = null,
        onClickAction: Callback<String>?,
        onComplete: Callback<QuatarenError?>? = null
    )

    /**
     * The two getInAppMessage overloads differ only in the placeholder's type, a Bitmap or a
     * drawable Int. A call must therefore pass a placeholder whose type selects one of them.
     */
    fun getInAppMessage(
        activity: Activity,
        messageId: String? = null,
        placeHolderImage: Int? = null,
        onClickAction: Callback<String>?,
        onComplete: Callback<QuatarenError?>? = null
    )

    fun setNotificationChannel(name: String, description: String)

    fun requestNotificationPermission(activity: Activity)

    fun onDestroy()

    companion object {

        // Volatile makes the write inside the lock visible to threads that read instance on the
        // unlocked fast path.
        @Volatile
        private var instance: Quataren? = null

        @JvmStatic
        fun getInstance(context: Context): Quataren {
            // The fast path returns an existing instance without locking; the lock is taken only
            // while instance is still null.
            return instance ?: synchronized(this) {
                // Checks again under the lock, so that two threads that both saw null do not each
                // build an instance.
                instance ?: run {
                    // Set up all dependencies and create Quataren singleton
                    val store = QuatarenDataStore.getInstance(context)
                    // This one network client is shared by the in-app handler, the token registrar
                    // and the implementation.
                    val networkClient = createNetworkClient()
                    val inAppMessagePresenter = InAppMessagePresenterImpl()
                    val inAppMessageHandler = InAppMessageHandlerImpl(networkClient)
                    val inAppMessage = InAppMessage(inAppMessageHandler, inAppMessagePresenter)
                    val quatarenInitializer =
                        QuatarenInitializerImpl(TokenRegistrar(store, networkClient), store)
                    // also stores the new object in instance before it is returned, so every later
                    // call reuses it.
                    QuatarenImpl(
                        store,
                        networkClient,
                        inAppMessage,
                        quatarenInitializer,
                        context
                    ).also { quataren -> instance = quataren }
                }
            }
        }
    }
}

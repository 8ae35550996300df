package biz.quataren.android.sdk

import android.app.Application
import biz.quataren.android.sdk.internal.QuatarenDataStore
import jp.pridetor.matecapp.R
import jp.pridetor.matecapp.SplashActivity
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import standin.StandIn

/** The app key of the app in the stand-in's data. */
const val APP_KEY = "YOUR_QUATAREN_APP_KEY"

val app: Application get() = RuntimeEnvironment.getApplication()

/**
 * The SDK as a newly started app process has it (no Quataren, no data store yet: each test has a
 * new application), with the stand-in server re-seeded.
 */
fun freshQuataren(): Quataren {
    StandIn.fresh()
    Quataren.Companion::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    QuatarenDataStore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    return Quataren.getInstance(app)
}

/** SplashActivity's configuration. */
fun appConfig(appKey: String = APP_KEY, defaultTitle: String = "Default Title", smallIconColor: Int? = null) =
    QuatarenConfigurations(
        appKey = appKey, defaultTitle = defaultTitle, smallIcon = R.mipmap.push_icon,
        callbackClass = SplashActivity::class.java, largeIcon = R.mipmap.large_push_icon,
        smallIconColor = smallIconColor, notificationChannelName = "お知らせ", notificationChannelDescription = "新着",
    )

/** This device in the stand-in's state, or null while it is not registered. */
fun device(quataren: Quataren): JSONObject? =
    StandIn.state().getJSONObject("push").getJSONObject("devices").optJSONObject(quataren.getDeviceID())

/** Waits until the SDK took the server's answer to this device's first registration (its last step stores the properties). */
fun awaitRegistered() = StandIn.waitFor { app.getSharedPreferences("quataren", 0).contains("user_properties") }

/** Inits the SDK and waits until the device's FCM token is registered. */
fun Quataren.initRegistered(configurations: QuatarenConfigurations = appConfig()): Quataren = apply {
    init(configurations)
    awaitRegistered()
}

/** Hands the callback to call and waits for the value it gets (on the main thread). */
fun <T> await(call: (Callback<T>) -> Unit): T {
    val values = mutableListOf<T>()
    call(Callback { values += it })
    StandIn.waitFor { values.isNotEmpty() }
    return values[0]
}

/*
 * Robolectric tests of the push SDK's setup calls, checked against the records that StandIn keeps
 * for each device and app. Each test starts from freshQuataren, which clears both singletons and
 * reseeds StandIn, so no SDK state carries over from another test. Registration, token and status
 * changes finish asynchronously, so the tests poll StandIn.waitFor until the device record or the
 * stored app status shows the result, and only then assert.
 */
package biz.quataren.android.sdk

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.graphics.Color
import biz.quataren.android.sdk.internal.AppStatus
import biz.quataren.android.sdk.internal.QuatarenDataStore
import com.google.firebase.messaging.FirebaseMessaging
import jp.pridetor.matecapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIn
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class QuatarenSetupTest {

    /**
     * The channel is looked up again on each read, so asserts see the latest
     * setNotificationChannel call; the id is fixed here, so the SDK must keep using this exact
     * channel id.
     */
    private val channel get() = app.getSystemService(NotificationManager::class.java)!!
        .getNotificationChannel("quataren_default_notification_channel")

    @Test
    fun initMakesTheChannelAndRegistersTheFcmTokenTakingTheServersSettings() {
        val quataren = freshQuataren()
        // a reinstalled app: the server still holds this device's settings
        StandIn.set("push.devices." + quataren.getDeviceID(), """{"pushStatus": false,
            "property": [{"id": 7, "client_application_parameter_id": 1, "value": "gold"}]}""")

        quataren.init(appConfig())

        assertEquals("お知らせ", channel.name)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        // Waiting for the key first lets the getString calls below read it without throwing.
        StandIn.waitFor { device(quataren)!!.has("deviceToken") }
        assertEquals(FirebaseMessaging.getInstance().token.result, device(quataren)!!.getString("deviceToken"))
        assertEquals("1.3.1", device(quataren)!!.getString("appVersion"))
        // The server's property reaches the local store some time after the token, so it needs its
        // own wait; the push status read next comes from the seeded pushStatus false.
        StandIn.waitFor { quataren.getCustomProperty(1) == "gold" }
        assertFalse(quataren.getPushReceiveStatus())
    }

    @Test
    fun initRejectsAnIncompleteConfigurationAndAMissingProvider() {
        val quataren = freshQuataren()
        // Each entry maps the exact message init must throw to a configuration that breaks one
        // rule: a blank appKey of one space counts as missing, a smallIcon of 0 counts as none,
        // and turning off only FCM is expected to hit the "both disabled" message, so HMS must be
        // off by default.
        val missing = mapOf(
            "appKey is required." to appConfig(appKey = " "),
            "defaultTitle is required" to appConfig(defaultTitle = ""),
            "smallIcon is required" to appConfig().copy(smallIcon = 0),
            "Both FCM and HMS are disabled. Enable at least one of them." to appConfig().copy(enableFcm = false),
            "FCM is disabled and Huawei Mobile Services is not available" to
                appConfig().copy(enableFcm = false, enableHms = true),
        )
        // Messages are compared as exact strings, so any change to init's wording breaks this
        // test.
        missing.forEach { (message, configurations) ->
            assertEquals(message, assertThrows(IllegalStateException::class.java) { quataren.init(configurations) }.message)
        }
        // a preferred HMS that this phone lacks gives way to FCM
        quataren.initRegistered(appConfig().copy(enableHms = true, preferHms = true))
    }

    @Test
    fun deviceIdIsMadeOnceAndKeptAcrossStarts() {
        val id = freshQuataren().getDeviceID()
        // Throws IllegalArgumentException, failing the test, if the ID is not in UUID form.
        UUID.fromString(id)
        // The second freshQuataren drops both singletons but keeps the app's stored data, so a
        // matching ID must come from storage rather than being generated again.
        assertEquals(id, freshQuataren().getDeviceID())
    }

    @Test
    fun newTokenIsRegisteredOrChangedByEachServiceInstance() {
        // no token yet: the key from setAppInfo, and HMS hands the first token
        val quataren = freshQuataren()
        quataren.setAppInfo(APP_KEY)
        // setAppInfo alone was enough for the HMS service to register its token; the second
        // argument is passed as null.
        Robolectric.buildService(QuatarenHmsMessageService::class.java).create().get().onNewToken("hms-1", null)
        // optString and ?. are used because the device record does not exist until this first
        // registration.
        StandIn.waitFor { device(quataren)?.optString("deviceToken") == "hms-1" }

        // init stores FCM's token: refreshed tokens are changed, also after a service instance ended
        quataren.init(appConfig())
        StandIn.waitFor { device(quataren)!!.getString("deviceToken") == FirebaseMessaging.getInstance().token.result }
        val first = Robolectric.buildService(QuatarenFirebaseMessagingService::class.java).create()
        first.get().onNewToken("fcm-2")
        StandIn.waitFor { device(quataren)!!.getString("deviceToken") == "fcm-2" }
        // A token from a new service instance, created after the first one is destroyed, must
        // still update the record.
        first.destroy()
        Robolectric.buildService(QuatarenFirebaseMessagingService::class.java).create().get().onNewToken("fcm-3")
        StandIn.waitFor { device(quataren)!!.getString("deviceToken") == "fcm-3" }
        // All three tokens update the single record keyed by the device ID; none adds a second
        // device.
        assertEquals(1, StandIn.state().getJSONObject("push").getJSONObject("devices").length())
    }

    @Test
    fun reactivateOnceLetsTokensThroughAgainOncePerKeyName() {
        val quataren = freshQuataren()
        // The value is a JSON string, hence the inner quotes.
        StandIn.set("push.apps.$APP_KEY.status", "\"KL\"")
        val store = QuatarenDataStore.getInstance(app)
        quataren.init(appConfig())
        StandIn.waitFor { store.getAppStatus() == AppStatus.KL }

        quataren.reactivateOnce()
        // Asserted without waiting: reactivateOnce sets OK at once.
        assertEquals(AppStatus.OK, store.getAppStatus())
        Robolectric.buildService(QuatarenFirebaseMessagingService::class.java).create().get().onNewToken("fcm-2")
        StandIn.waitFor { device(quataren)!!.getString("deviceToken") == "fcm-2" }

        // A new init fetches KL from the server again, undoing the earlier reactivation.
        quataren.init(appConfig())
        StandIn.waitFor { store.getAppStatus() == AppStatus.KL }
        quataren.reactivateOnce()
        // The default name was already used once, so this call changes nothing; a new name in the
        // next call does.
        assertEquals(AppStatus.KL, store.getAppStatus())
        quataren.reactivateOnce("spring-campaign")
        assertEquals(AppStatus.OK, store.getAppStatus())
    }

    @Test
    fun notificationChannelPermissionRequestAndOnDestroy() {
        val quataren = freshQuataren().initRegistered()
        quataren.setNotificationChannel("キャンペーン", "季節のお知らせ")
        assertEquals("キャンペーン", channel.name)
        assertEquals("季節のお知らせ", channel.description)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        quataren.requestNotificationPermission(activity)
        // Robolectric records the last permission request, so this checks that POST_NOTIFICATIONS
        // is asked for first.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])

        // onDestroy drops the push status listeners added so far
        val heard = mutableListOf<String>()
        quataren.addChangePushStatusListener({ heard += "before onDestroy" })
        quataren.onDestroy()
        quataren.addChangePushStatusListener({ heard += "after onDestroy" })
        quataren.changePushReceiveStatus(false)
        // Listeners run asynchronously after changePushReceiveStatus, so the test waits for the
        // first one to be heard.
        StandIn.waitFor { heard.isNotEmpty() }
        assertEquals(listOf("after onDestroy"), heard)
    }

    @Test
    fun deprecatedCallsStartPushWithTheStoredKeyAndSyncUserProperties() {
        val quataren = freshQuataren()
        // A blank key fails here with IllegalArgumentException, unlike init's
        // IllegalStateException.
        assertThrows(IllegalArgumentException::class.java) { quataren.setAppInfo(" ") }
        quataren.setAppInfo(APP_KEY, false)
        // No key is passed: startPush must use the key stored by setAppInfo, then register as init
        // does.
        quataren.startPush(null, R.mipmap.push_icon, null, "Old Title", QuatarenOptionParams(R.mipmap.large_push_icon, Color.RED))
        awaitRegistered()

        assertTrue(quataren.setUserProperty("silver", 2))
        assertEquals("silver", quataren.getUserProperty(2))
        // An id that was never set gives null.
        assertNull(quataren.getUserProperty(3))
        quataren.synchronizeUserProperties()
        // The property reaches the server only after synchronizeUserProperties, so the wait is for
        // the array to hold exactly one entry.
        StandIn.waitFor { device(quataren)!!.getJSONArray("property").length() == 1 }
        assertEquals("silver", device(quataren)!!.getJSONArray("property").getJSONObject(0).getString("value"))
    }
}

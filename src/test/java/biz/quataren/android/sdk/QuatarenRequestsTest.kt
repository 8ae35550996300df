/*
 * Exercises the Quataren SDK's calls that go to the server, under Robolectric, with StandIn
 * holding the server's state. Tests change that state with StandIn.set on a dotted path and make
 * an endpoint give no answer with StandIn.drop. StandIn.fresh puts the default state back. Results
 * arrive asynchronously. await hands the call a callback and gives back what it was called with;
 * otherwise the test waits on a list that its listener fills. Most tests start from freshQuataren
 * and call init or initRegistered; the registered form is used where the call needs a device the
 * server knows.
 */
package biz.quataren.android.sdk

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import biz.quataren.android.sdk.forceupdate.UpdateData
import biz.quataren.android.sdk.forceupdate.UpdateDialogActionListener
import biz.quataren.android.sdk.inappmessage.InAppMessageDialog
import biz.quataren.android.sdk.inappmessage.InAppMessageOverlay
import biz.quataren.android.sdk.inappmessage.InAppMessageWebView
import biz.quataren.android.sdk.notices.NoticeList
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.StandIn

@RunWith(RobolectricTestRunner::class)
class QuatarenRequestsTest {

    /**
     * Built on first use, so tests that never need an activity don't create one.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Maps each property entry's client_application_parameter_id to its value, so an entry with id
     * 1 and value gold gives 1 to gold.
     */
    private fun serverProperties(quataren: Quataren) = device(quataren)!!.getJSONArray("property").let { array ->
        (0 until array.length()).associate { array.getJSONObject(it).getInt("client_application_parameter_id") to array.getJSONObject(it).getString("value") }
    }

    @Test
    fun customPropertiesAreKeptAndOnlyTheChangedOnesSynced() {
        val quataren = freshQuataren().initRegistered()
        // A property never set reads as an empty string.
        assertEquals("", quataren.getCustomProperty(1))
        assertTrue(quataren.setCustomProperty(1, "gold"))
        quataren.setCustomProperty(2, "tokyo")
        await<Unit> { quataren.syncCustomProperties(it) }
        assertEquals(mapOf(1 to "gold", 2 to "tokyo"), serverProperties(quataren))

        // changed on the server meanwhile: the next sync leaves what this device did not change
        val property = device(quataren)!!.getJSONArray("property")
        // Index 1 holds property 2, which the first sync left as tokyo.
        property.getJSONObject(1).put("value", "osaka")
        // Writes the edited array back under this device's path, as if the change had been made on
        // the server.
        StandIn.set("push.devices.${quataren.getDeviceID()}.property", property.toString())
        quataren.setCustomProperty(1, "silver")
        await<Unit> { quataren.syncCustomProperties(it) }
        // Property 1 takes the local silver; property 2 keeps the server's osaka because this
        // device did not set it again after the first sync.
        assertEquals(mapOf(1 to "silver", 2 to "osaka"), serverProperties(quataren))
        assertEquals("silver", quataren.getCustomProperty(1))
    }

    @Test
    fun pushStatusChangeIsStoredAndToldToEveryListener() {
        val quataren = freshQuataren().initRegistered()
        val heard = mutableListOf<String>()
        quataren.addChangePushStatusListener(object : ChangePushStatusListener {
            override fun changeStatusSucceeded(nowStatus: Boolean) { heard += "listener $nowStatus" }
            override fun changeStatusFailed(error: QuatarenError) { heard += "listener failed" }
        })
        // With a single lambda only success is heard; the two-lambda form in
        // failuresReachTheCallersAsErrors also takes failures.
        quataren.addChangePushStatusListener({ heard += "lambda $it" })
        quataren.changePushReceiveStatus(false)
        // Listeners are told asynchronously, so the test waits for both before it checks their
        // order.
        StandIn.waitFor { heard.size == 2 }
        assertEquals(listOf("listener false", "lambda false"), heard)
        assertFalse(quataren.getPushReceiveStatus())
        assertFalse(device(quataren)!!.getBoolean("pushStatus"))
    }

    @Test
    fun checkForUpdateInBothFormsShowsTheSdkDialogForANewerVersion() {
        val quataren = freshQuataren()
        quataren.init(appConfig())
        // With no update set on the server, the check answers null and shows no dialog.
        assertNull(await<UpdateData?> { quataren.checkForUpdate(activity, true, null, it, null) })
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // an optional update: the store button tells the listener and opens the store page
        StandIn.set("push.apps.$APP_KEY.update.appVersion", "\"1.10.0\"")
        val told = mutableListOf<String>()
        val listener = object : UpdateDialogActionListener {
            override fun onNavigationToStore() { told += "store" }
            override fun onDismiss() { told += "dismiss" }
        }
        val update = await<UpdateData?> { quataren.checkForUpdate(activity, true, listener, it, null) }
        // The expected store URL is read from the same server state the SDK answered from.
        val storeUrl = StandIn.state().getJSONObject("push").getJSONObject("apps").getJSONObject(APP_KEY)
            .getJSONObject("update").getString("storeUrl")
        assertEquals(UpdateData(storeUrl, true), update)
        val optional = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main looper so the dismiss that follows the click is delivered before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("store", "dismiss"), told)
        assertEquals(storeUrl, shadowOf(activity).nextStartedActivity.dataString)

        // a required update, through the lambda form: the dialog stays
        StandIn.set("push.apps.$APP_KEY.update.updateOptionalFlg", "false")
        var required: UpdateData? = null
        quataren.checkForUpdate(activity, true, onNavigationToStore = { told += "store" }, onSuccess = { required = it })
        StandIn.waitFor { required != null }
        assertFalse(required!!.isOptional)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The required dialog can't be cancelled, and it stays open after the store button; this
        // time the listener hears store but no dismiss.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
        assertEquals(listOf("store", "dismiss", "store"), told)
    }

    @Test
    fun updateCheckThatFailsCountsAsNoUpdate() {
        val quataren = freshQuataren()
        quataren.init(appConfig())
        // With the endpoint giving no answer, the check answers null instead of an error.
        StandIn.drop("/v1/sdk/forcedUpdate")
        assertNull(await<UpdateData?> { quataren.checkForUpdate(activity, true, null, it, null) })
        // An update entry with only appVersion also answers null and shows no dialog.
        StandIn.set("push.apps.$APP_KEY.update", """{"appVersion": "2.0.0"}""")
        assertNull(await<UpdateData?> { quataren.checkForUpdate(activity, true, null, it, null) })
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun appReviewIsRequestedFromPlayOnlyWhenTheServerEnablesIt() {
        val quataren = freshQuataren()
        quataren.init(appConfig())
        // Counts review requests by the log lines tagged PlayCore that mention requestInAppReview.
        val requests = { ShadowLog.getLogsForTag("PlayCore").count { it.msg.contains("requestInAppReview") } }
        quataren.requestAppReview(activity)
        StandIn.waitFor { requests() == 1 }

        // Turning the server's switch off must keep the second requestAppReview from reaching
        // PlayCore.
        StandIn.set("push.apps.$APP_KEY.storeReview.enabled", "false")
        quataren.requestAppReview(activity)
        await<JSONObject> { quataren.getConfig(it) }
        assertEquals(1, requests())
    }

    @Test
    fun getConfigAnswersTheAppsConfig() {
        val quataren = freshQuataren()
        quataren.init(appConfig())
        assertEquals("winter", await<JSONObject> { quataren.getConfig(it) }.getString("campaign"))
    }

    @Test
    fun noticesArePagedAndMarkedAsRead() {
        val quataren = freshQuataren().initRegistered()
        // Null asks for the first page, and each page's lastKey fetches the next; a null lastKey
        // means there are no more pages.
        val first = await<NoticeList> { quataren.getNotices(null, it) }
        assertEquals(listOf(3, 2), first.data.map { it.messageId })
        val second = await<NoticeList> { quataren.getNotices(first.lastKey, it) }
        assertEquals(listOf(1), second.data.map { it.messageId })
        assertNull(second.lastKey)

        // The answer is the server's message text for the marked notice.
        assertEquals("Notice 2 is read", await<String> { quataren.markNoticeAsRead(2, it) })
        val again = await<NoticeList> { quataren.getNotices(null, it) }
        // Notice 2, second in the list, now reads as read, and notice 3 does not.
        assertEquals(listOf(false, true), again.data.map { it.readStatus })
        assertEquals("ポイント付与", again.data[1].pushTitle)

        // parameters left out or sent as null are null
        StandIn.set("push.apps.$APP_KEY.notices", """[{"message_id": 4, "push_title": "t", "push_body": "b",
            "timestamp": 1, "parameter_w": null, "parameter_x": "x"}]""")
        val notice = await<NoticeList> { quataren.getNotices(null, it) }.data.single()
        // A parameter sent as null and a parameter left out both read as null.
        assertEquals(listOf(null, "x", null, null), listOf(notice.parameterW, notice.parameterX, notice.parameterY, notice.parameterZ))
    }

    @Test
    fun inAppMessagesShowAsDialogOverlayAndWebViewInBothForms() {
        val quataren = freshQuataren()
        quataren.init(appConfig())
        val clicked = mutableListOf<String>()
        // Records the action string passed on each click, in click order.
        val onClick = Callback<String> { clicked += it }

        // The completion callback answers null when the message was shown.
        assertNull(await<QuatarenError?> { quataren.getInAppMessage(activity, "101", null as Bitmap?, onClick, it) })
        StandIn.waitFor { ShadowDialog.getLatestDialog() is InAppMessageDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("お知らせ", dialog.findViewById<TextView>(R.id.biz_quataren_android_sdk_inapp_message_dialog_title)!!.text)
        val action = dialog.findViewById<Button>(R.id.biz_quataren_android_sdk_inapp_message_dialog_action_button)!!
        assertEquals("見る", action.text)
        action.performClick()
        // The click passes the message's action, a link here, and the dialog closes.
        assertEquals(listOf("https://www.company-site.example/recycle-station/items/"), clicked)
        assertFalse(dialog.isShowing)

        // the placeholder resource stands in for an image that can't be had
        StandIn.set("push.apps.$APP_KEY.inAppMessages", """[{"type": "overlay", "data": {"id": "102",
            "image": "https://api.push-service.example/pages/none.png", "actionLabel": "詳しく", "action": "shop"}}]""")
        // This form takes a resource id instead of a Bitmap; the image URL can't be loaded, so the
        // resource is shown in its place.
        quataren.getInAppMessage(activity, "102", jp.pridetor.matecapp.R.mipmap.push_icon, onClick)
        StandIn.waitFor { ShadowDialog.getLatestDialog() is InAppMessageOverlay }
        val overlay = ShadowDialog.getLatestDialog()
        val image = overlay.findViewById<ImageView>(R.id.biz_quataren_android_sdk_inapp_message_overlay_image)!!
        assertEquals(jp.pridetor.matecapp.R.mipmap.push_icon, shadowOf((image.drawable as BitmapDrawable).bitmap).createdFromResId)
        overlay.findViewById<Button>(R.id.biz_quataren_android_sdk_inapp_message_overlay_action_button)!!.performClick()
        assertEquals("shop", clicked[1])

        // The default state comes back, and there message 103 is a web page.
        StandIn.fresh()
        quataren.getInAppMessage(activity, "103", null as Bitmap?, onClick)
        StandIn.waitFor { ShadowDialog.getLatestDialog() is InAppMessageWebView }
        val page = ShadowDialog.getLatestDialog()
        val webView = page.findViewById<WebView>(R.id.biz_quataren_android_sdk_inapp_message_webview_webview)!!
        assertEquals("https://api.push-service.example/pages/103.html", shadowOf(webView).lastLoadedUrl)
        // The close button dismisses the web view dialog.
        page.findViewById<ImageButton>(R.id.biz_quataren_android_sdk_inapp_message_webview_close_button)!!.performClick()
        assertFalse(page.isShowing)
    }

    @Test
    fun failuresReachTheCallersAsErrors() {
        val quataren = freshQuataren()
        // a key the server does not know
        quataren.setAppInfo("UNKNOWN_APP_KEY")
        assertEquals(QuatarenError.api("Invalid appKey"), await<QuatarenError> { quataren.getConfig(null, it) })
        // The in-app message call passes the same failure through its nullable callback.
        assertEquals("Invalid appKey", await<QuatarenError?> { quataren.getInAppMessage(activity, null, null as Bitmap?, null, it) }!!.message)
        // a device the server does not know, and an in-app message without its type
        quataren.setAppInfo(APP_KEY)
        StandIn.set("push.apps.$APP_KEY.inAppMessages", """[{"data": {"id": "104", "url": "https://api.push-service.example/pages/104.html"}}]""")
        // A message without a type fails with the type Unknown.
        assertEquals("Unknown", await<QuatarenError?> { quataren.getInAppMessage(activity, "104", null as Bitmap?, null, it) }!!.type)
        val failed = mutableListOf<QuatarenError>()
        // Failures go to the second lambda, and the status read afterwards stays true because the
        // change was not stored.
        quataren.addChangePushStatusListener({}, { failed += it })
        quataren.changePushReceiveStatus(false)
        StandIn.waitFor { failed.isNotEmpty() }
        assertEquals("Unknown deviceUUID", failed[0].message)
        assertTrue(quataren.getPushReceiveStatus())

        // Registers the device so the later calls come from a device the server knows.
        quataren.initRegistered()
        // no answer from the network; the properties stay to be sent next time
        quataren.setCustomProperty(1, "gold")
        StandIn.drop("/v1/sdk/setParameter")
        // With setParameter giving no answer the sync fails with type Api, but the property is
        // kept and goes out with the next sync.
        assertEquals("Api", await<QuatarenError> { quataren.syncCustomProperties({}, it) }.type)
        await<Unit> { quataren.syncCustomProperties(it) }
        assertEquals(mapOf(1 to "gold"), serverProperties(quataren))
        // an unknown notice, and notices the SDK can't read
        assertEquals("Unknown messageID", await<QuatarenError> { quataren.markNoticeAsRead(99, null, it) }.message)
        StandIn.set("push.apps.$APP_KEY.notices", """[{"message_id": 4, "push_title": "no body"}]""")
        // A notice without its body can't be read, so the whole page fails with the type Unknown.
        assertEquals("Unknown", await<QuatarenError> { quataren.getNotices(null, null, it) }.type)
    }
}

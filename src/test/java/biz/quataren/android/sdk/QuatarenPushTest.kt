/*
 * Checks how the Quataren SDK handles incoming push messages under Robolectric. Each test resets
 * the SDK with freshQuataren and feeds a data map to the FCM or HMS messaging service. It then
 * reads what the NotificationManager shadow posted, what JobScheduler holds and which intent would
 * start. push puts the id into c, and that same number is the id the test uses to look up the
 * posted notification. Rich pushes post nothing until their scheduled job has been started through
 * run, so those tests fetch the job by id, run it and then wait for the notification.
 */
package biz.quataren.android.sdk

import android.app.Activity
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.webkit.MimeTypeMap
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import biz.quataren.android.sdk.internal.QuatarenDataStore
import biz.quataren.android.sdk.internal.getPushNotificationContent
import biz.quataren.android.sdk.richpush.RichPushDialogActivity
import com.google.firebase.messaging.RemoteMessage
import jp.pridetor.matecapp.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import standin.StandIn

@RunWith(RobolectricTestRunner::class)
class QuatarenPushTest {

    /** The app's job service for background pushes. */
    class BackgroundJob : JobService() {
        /**
         * Returns false at once; the test only checks that this class gets scheduled with the
         * push's fields as extras, and nothing the job would do.
         */
        override fun onStartJob(params: JobParameters) = false
        override fun onStopJob(params: JobParameters) = false
    }

    /**
     * Getters rather than stored values, so each read sees the notifications and pending jobs as
     * they are at that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val jobs get() = app.getSystemService(JobScheduler::class.java)!!.allPendingJobs

    /**
     * Every push carries the SDK marker, the id as c, and a fixed title and message. Pairs in more
     * are added after these and replace keys they share, so "title" to "" blanks the title.
     */
    private fun push(id: Int, vararg more: Pair<String, String>) =
        mapOf("quataren_push" to "1", "c" to "$id", "title" to "セール", "message" to "本日限り") + more

    /** FCM hands the message to the SDK's messaging service. */
    private fun fcm(data: Map<String, String>) = Robolectric.buildService(QuatarenFirebaseMessagingService::class.java)
        .create().get().onMessageReceived(RemoteMessage.Builder("sender@fcm.example").setData(data).build())

    /** The system runs the scheduled job. */
    private fun run(job: JobInfo): JobService {
        // Creates the service class the job names, which may be the SDK's own or BackgroundJob. It
        // starts that service with the job's id and extras, and the remaining JobParameters are
        // left null, zero or false.
        val service = Robolectric.buildService(Class.forName(job.service.className).asSubclass(JobService::class.java)).create().get()
        service.onStartJob(JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null))
        return service
    }

    /**
     * single fails the test when no pending job, or more than one, has this id.
     */
    private fun job(id: Int) = jobs.single { it.id == id }

    /**
     * The intent saved in the notification's PendingIntent, which is what tapping it would start.
     */
    private fun tapIntent(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntent

    @Test
    fun plainPushShowsItsNotificationFromFcmAndHms() {
        // The color given as smallIconColor is expected back as the notification's color.
        freshQuataren().initRegistered(appConfig(smallIconColor = Color.BLUE))
        fcm(push(41, "vibration" to "1"))
        val notification = notifications.getNotification(41)
        assertEquals("セール", shadowOf(notification).contentTitle)
        assertEquals("本日限り", shadowOf(notification).contentText)
        assertEquals("quataren_default_notification_channel", notification.channelId)
        assertEquals(Color.BLUE, notification.color)
        assertNotNull(notification.getLargeIcon())
        assertEquals(SplashActivity::class.java.name, tapIntent(notification).component!!.className)

        // an empty title gives the default title; a message from elsewhere is not the SDK's
        Robolectric.buildService(QuatarenHmsMessageService::class.java).create().get()
            .onMessageReceived(com.huawei.hms.push.RemoteMessage(push(42, "title" to "")))
        assertEquals("Default Title", shadowOf(notifications.getNotification(42)).contentTitle)
        fcm(mapOf("campaign" to "other-sdk"))
        // Only 41 and 42 are posted, so the map without the SDK's fields added nothing.
        assertEquals(2, notifications.size())

        // a stored callback class that no longer resolves still posts the notification
        QuatarenDataStore.getInstance(app).savePushCallbackClassName("jp.pridetor.matecapp.RemovedActivity")
        fcm(push(50))
        // The tap intent then names no component, yet notification 50 is still posted.
        assertNull(tapIntent(notifications.getNotification(50)).component)
    }

    @Test
    fun tappedPushOpensTheCallbackActivityWhichTracksIt() {
        val quataren = freshQuataren().initRegistered()
        fcm(push(43))
        // SplashActivity, the callback class, calls trackPushWithActivity itself
        val splash = Robolectric.buildActivity(SplashActivity::class.java, tapIntent(notifications.getNotification(43))).create().get()
        assertTrue(quataren.checkIfStartByQuataren(splash))
        assertEquals("本日限り", quataren.getBundleFromQuataren(splash).getString("message"))
        // The open is reported asynchronously, so the test waits until device(quataren) has an
        // opened entry before reading it.
        StandIn.waitFor { device(quataren)!!.has("opened") }
        val opened = device(quataren)!!.getJSONArray("opened").getJSONObject(0)
        assertEquals("43", opened.getString("pushID"))
        // arrivedTime comes as a numeric string, and it only has to be positive.
        assertTrue(opened.getString("arrivedTime").toLong() > 0)
        // An activity started without a push does not count as started by Quataren.
        assertFalse(quataren.checkIfStartByQuataren(Robolectric.buildActivity(Activity::class.java).create().get()))
    }

    @Test
    fun silentPushShowsNothingAndHandsItsPayloadOverOnce() {
        val quataren = freshQuataren().initRegistered()
        fcm(push(44, "quataren_sn" to "1", "coupon" to "A-100"))
        // quataren_sn makes the push silent, so nothing is posted even though the title and
        // message are set.
        assertEquals(0, notifications.size())
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        assertEquals("A-100", quataren.getBundleFromQuataren(activity).getString("coupon"))
        // A second read comes back empty, so the extra fields reach the app only once.
        assertTrue(quataren.getBundleFromQuataren(activity).isEmpty)
    }

    @Test
    fun backgroundPushSchedulesTheAppsJobService() {
        val quataren = freshQuataren().initRegistered()
        // The service name does not resolve; with a job service also set, the push goes to the job
        // and no service is started.
        quataren.setService("jp.pridetor.matecapp.NoSuchService")
        quataren.setJobService(BackgroundJob::class.java.name)
        assertTrue(quataren.requiresJobService())
        fcm(push(45, "quataren_bn" to "1", "x" to "stamp"))
        val job = jobs.single()
        assertEquals(BackgroundJob::class.java.name, job.service.className)
        // The job's extras carry the push fields, with c as an int and the extra x as sent.
        assertEquals(45, job.extras.getInt("c"))
        assertEquals("stamp", job.extras.getString("x"))
        assertNull(shadowOf(app).nextStartedService)
        // The plain notification is still posted next to the scheduled job.
        assertNotNull(notifications.getNotification(45))
    }

    @Test
    fun richImageAndVideoPushesShowTheirNotificationOnceTheJobRan() {
        freshQuataren().initRegistered()
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4")

        // two rich pushes in a row: an image, and a video's first frame as the phone's decoder gives it
        val video = "https://api.push-service.example/videos/47.mp4"
        // Registers an 8 by 8 first frame for this URL, so the video push has a picture to attach.
        ShadowMediaMetadataRetriever.addFrame(video, HashMap(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        fcm(push(46, "content_flg" to "1", "content_url" to "https://api.push-service.example/images/46.png"))
        fcm(push(47, "content_flg" to "3", "content_url" to video))
        // Notification 46 is absent until its job runs.
        assertNull(notifications.getNotification(46))
        val image = run(job(46))
        StandIn.waitFor { notifications.getNotification(46) != null }
        assertNotNull(notifications.getNotification(46).extras.get(Notification.EXTRA_PICTURE))
        // The image job marks itself finished once the notification is up.
        assertTrue(shadowOf(image).isJobFinished)
        // The tap intent carries the push content, whose pushID is the id that was sent.
        assertEquals(46, tapIntent(notifications.getNotification(46)).getPushNotificationContent()!!.pushID)
        run(job(47))
        StandIn.waitFor { notifications.getNotification(47) != null }
        assertNotNull(notifications.getNotification(47).extras.get(Notification.EXTRA_PICTURE))

        // a video without a first frame, or one that can't be read, shows the text alone
        fcm(push(48, "content_flg" to "3", "content_url" to "https://api.push-service.example/videos/48.mp4"))
        run(job(48))
        StandIn.waitFor { notifications.getNotification(48) != null }
        // Video 48 has no registered frame, so its notification has no picture and keeps the text.
        assertNull(notifications.getNotification(48).extras.get(Notification.EXTRA_PICTURE))
        assertEquals("本日限り", shadowOf(notifications.getNotification(48)).contentText)
        val unreadable = "https://api.push-service.example/videos/51.mp4"
        // Reading this URL throws IllegalArgumentException; the notification must still appear
        // once the job runs.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(unreadable, HashMap()), IllegalArgumentException())
        fcm(push(51, "content_flg" to "3", "content_url" to unreadable))
        run(job(51))
        StandIn.waitFor { notifications.getNotification(51) != null }
    }

    @Test
    fun richWebPushOnALockedScreenOpensTheDialogActivity() {
        freshQuataren().initRegistered()
        // With the keyguard locked, the web push also starts the dialog activity besides posting
        // the notification.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val page = "https://api.push-service.example/pages/49.html"
        // The empty title comes back as Default Title in the dialog; content_flg 2 marks a page
        // URL.
        fcm(push(49, "title" to "", "content_flg" to "2", "content_url" to page))
        run(job(49))
        assertNotNull(notifications.getNotification(49))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(RichPushDialogActivity::class.java.name, started.component!!.className)
        val controller = Robolectric.buildActivity(RichPushDialogActivity::class.java, started).setup()
        val dialog = controller.get()
        assertEquals("Default Title", dialog.findViewById<TextView>(R.id.biz_quataren_android_sdk_rich_push_dialog_title)!!.text)
        assertEquals(page, shadowOf(dialog.findViewById<WebView>(R.id.biz_quataren_android_sdk_rich_push_dialog_webview)!!).lastLoadedUrl)
        // Show removes notification 49, opens the page in an intent whose data is its URL, and
        // finishes the dialog.
        dialog.findViewById<Button>(R.id.biz_quataren_android_sdk_rich_push_dialog_show_button)!!.performClick()
        assertNull(notifications.getNotification(49))
        assertEquals(page, shadowOf(dialog).nextStartedActivity.dataString)
        assertTrue(dialog.isFinishing)
        // Runs the rest of the lifecycle so the dialog activity is torn down before the test ends.
        controller.pause().stop().destroy()
    }
}

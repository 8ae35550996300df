/*
 * Displays a rich push as a dialog-style activity. It reads the notification content and a
 * lock-screen flag from the launching intent, sets the title and loads the content URL into a
 * WebView. The show button cancels the notification, opens the URL in a browser and closes the
 * dialog, while dismiss only closes it. When the window attaches while the screen is off or
 * locked, it wakes the screen and shows over the keyguard. When opened with the lock-screen flag,
 * each resume restarts a one-minute timer that finishes the activity, and onStop cancels it.
 * getIntent builds the launching intent, and the content it carries needs a contentURL because
 * later steps dereference it with !!.
 */
package biz.quataren.android.sdk.richpush

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import biz.quataren.android.sdk.R
import biz.quataren.android.sdk.internal.QuatarenDataStore
import biz.quataren.android.sdk.internal.QuatarenNotificationContent
import biz.quataren.android.sdk.internal.addPushNotificationContent
import biz.quataren.android.sdk.internal.getPushNotificationContent
import biz.quataren.android.sdk.utils.browserIntent
import biz.quataren.android.sdk.utils.getKeyguardManager
import biz.quataren.android.sdk.utils.getNotificationManager
import biz.quataren.android.sdk.utils.isOnLockScreen
import biz.quataren.android.sdk.utils.isScreenOff
import biz.quataren.android.sdk.utils.Logger

import java.util.Timer
import kotlin.concurrent.timerTask

class RichPushDialogActivity : Activity() {

    private var notificationContent: QuatarenNotificationContent? = null
    private var openedOnLockScreen: Boolean = false
    private var timerToFinish: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notificationContent = intent.getPushNotificationContent()
        // The extra is written by getIntent and defaults to false, so without it no auto-finish
        // timer is armed.
        openedOnLockScreen = intent.getBooleanExtra(OpenOnLockScreen, false)
        Logger.debug("${this::class.simpleName} is opened. Screen is off: $openedOnLockScreen")
        disablePendingTransition()
        setContentView(R.layout.biz_quataren_android_sdk_activity_dialog_rich_push)
        initViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This checks the live device state rather than the intent flag, so a dialog launched
        // without openOnLockScreen still shows over the keyguard if the screen is off or locked.
        if (isScreenOff || isOnLockScreen) {
            setShowAtLockScreen()
        }
    }

    override fun onResume() {
        super.onResume()
        if (openedOnLockScreen) {
            // The old timer is cancelled first so repeated resumes never stack timers, and the
            // countdown always starts from the latest resume; Timer runs its task on its own
            // thread, so finish is posted to the UI thread.
            timerToFinish?.cancel()
            timerToFinish = Timer().apply { schedule(timerTask { runOnUiThread { finish() } }, ACTIVITY_LIFE_TIME) }
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen stops the countdown, and the next onResume schedules a fresh full
        // minute.
        timerToFinish?.cancel()
    }

    private fun setShowAtLockScreen() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // API 27 and above use the Activity methods, while older versions use the equivalent
        // window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
            setShowWhenLocked(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        // This asks the system to dismiss the keyguard, and the null callback means the outcome is
        // not observed.
        getKeyguardManager().requestDismissKeyguard(this, null)
    }

    private fun disablePendingTransition() {
        // Zero enter and exit animations make the dialog appear without a transition.
        overridePendingTransition(0, 0)
    }

    private fun initViews() {
        setDialogTitle()
        setupWebView()
        setupShowButton()
        setupDismissButton()
    }

    private fun setupDismissButton() {
        findViewById<Button>(R.id.biz_quataren_android_sdk_rich_push_dialog_dismiss_button)
            ?.setOnClickListener { pressedDismissButton() }
    }

    private fun setDialogTitle() {
        findViewById<TextView>(R.id.biz_quataren_android_sdk_rich_push_dialog_title)
            ?.text = dialogTitle()
    }

    private fun setupWebView() {
        findViewById<WebView>(R.id.biz_quataren_android_sdk_rich_push_dialog_webview)?.apply {
            setBackgroundColor(Color.WHITE)
            settings.run { javaScriptEnabled = true }
            webViewClient = WebViewClient()
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            settings.javaScriptEnabled = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.domStorageEnabled = true
            loadUrl(notificationContent!!.contentURL!!)
        }
    }

    private fun setupShowButton() {
        findViewById<Button>(R.id.biz_quataren_android_sdk_rich_push_dialog_show_button)
            ?.setOnClickListener { pressedShowButton() }
    }

    private fun dialogTitle(): String {
        // For example, content without a title shows the stored default title, or an empty string
        // if none is stored.
        return if (notificationContent!!.hasTitle()) notificationContent!!.title!!
        else QuatarenDataStore.getInstance(applicationContext).getDefaultTitle() ?: ""
    }

    private fun pressedShowButton() {
        cancelNotification()
        startBrowser()
        finish()
    }

    private fun pressedDismissButton() {
        finish()
    }

    private fun startBrowser() {
        startActivity(browserIntent(notificationContent!!.contentURL!!))
    }

    private fun cancelNotification() {
        // The pushID doubles as the notification ID, so this removes the notification that belongs
        // to this push.
        getNotificationManager().cancel(notificationContent!!.pushID)
    }

    companion object {
        private const val OpenOnLockScreen = "open_on_lock_screen"

        fun getIntent(
            context: Context,
            notificationContent: QuatarenNotificationContent,
            openOnLockScreen: Boolean = false
        ): Intent {
            return Intent(context.applicationContext, RichPushDialogActivity::class.java).apply {
                // NEW_TASK is needed because the intent starts from the application context. With
                // MULTIPLE_TASK each launch gets its own task, NO_HISTORY drops the activity once
                // it is left, and EXCLUDE_FROM_RECENTS keeps it out of recents.
                flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                addPushNotificationContent(notificationContent)
                putExtra(OpenOnLockScreen, openOnLockScreen)
            }
        }
    }
}

/**
 * This is read only in onResume, so it applies only when the dialog was opened on the lock screen.
 */
private const val ACTIVITY_LIFE_TIME = 60_000L // 1 min

/*
 * Collects standalone helpers for system services, screen and lock state, shared preferences,
 * Intents and packages, unit conversion and main-thread posting. Several branch on SDK_INT,
 * calling the newer API on API 33 and above and the deprecated one otherwise. JvmName exposes them
 * to Java as the AndroidUtils class.
 */
@file:JvmName("AndroidUtils")
@file:Suppress("unused")

package biz.quataren.android.sdk.utils

import android.app.Activity
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.widget.Toast

import java.io.Serializable

fun Context.getKeyguardManager(): KeyguardManager =
    getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

fun Context.getPowerManager(): PowerManager =
    getSystemService(Context.POWER_SERVICE) as PowerManager

fun Context.getNotificationManager(): NotificationManager =
    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

/**
 * 画面OFFかどうかを判定します。[PowerManager.isInteractive] の否定です。
 */
val Context.isScreenOff: Boolean
    get() = !getPowerManager().isInteractive

/**
 * Together with isScreenOff, rich push uses this to decide whether to launch its dialog.
 */
val Context.isOnLockScreen: Boolean
    get() = getKeyguardManager().isKeyguardLocked

fun getSharedPreferences(context: Context): SharedPreferences {
    // All callers share one private preferences file, "quataren".
    return context.getSharedPreferences("quataren", Context.MODE_PRIVATE)
}

/**
 * By default the edit is applied asynchronously; with commit true it is written synchronously, and
 * commit's boolean result is discarded.
 */
fun SharedPreferences.edit(
    commit: Boolean = false,
    block: SharedPreferences.Editor.() -> Unit
) {
    val editor = edit()
    editor.block()
    if (commit) {
        editor.commit()
    } else {
        editor.apply()
    }
}

/**
 * Because T is reified, the cast on older releases is checked, so an extra of another type throws
 * ClassCastException, while a missing extra gives null.
 */
inline fun <reified T : Serializable> Intent.getSerializableExtraCompat(name: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializableExtra(name, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializableExtra(name) as T?
    }
}

fun browserIntent(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))
fun Activity.disablePendingTransitions() {
    // Zero for both animations suppresses the enter and exit transition.
    overridePendingTransition(0, 0)
}

fun Context.dpToPx(dp: Int): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at density 2.75
    // gives 27.5 + 0.5 = 28.
    return (dp * resources.displayMetrics.density + 0.5f).toInt()
}

fun Context.getAppIcon(): Int {
    return try {
        // If the package cannot be found, the failure is logged and 0 is returned, which is not a
        // valid resource id.
        getApplicationInfoCompat(packageName).icon
    } catch (e: PackageManager.NameNotFoundException) {
        Logger.warn("Failed to get app icon", e)
        0
    }
}

@Throws(PackageManager.NameNotFoundException::class)
fun Context.getApplicationInfoCompat(packageName: String): ApplicationInfo {
    // API 33 and above request no flags, while older releases ask for GET_META_DATA.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getApplicationInfo(
            packageName,
            PackageManager.ApplicationInfoFlags.of(0L)
        )
    } else {
        @Suppress("DEPRECATION")
        packageManager.getApplicationInfo(
            packageName, PackageManager.GET_META_DATA
        )
    }
}

fun Context.openInStore(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    try {
        // When no activity handles the URL, a short toast is shown instead of letting the
        // exception escape.
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(this, "Playストアアプリが見つかりません", Toast.LENGTH_SHORT).show()
    }
}

inline fun runOnUiThread(crossinline task: () -> Unit) {
    // The task is always posted, so even on the main thread it runs later rather than inline.
    Handler(Looper.getMainLooper()).post(Runnable { task() })
}

fun isOreoOrAbove(): Boolean = true

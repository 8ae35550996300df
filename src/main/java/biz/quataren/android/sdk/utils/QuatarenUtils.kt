package biz.quataren.android.sdk.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.MimeTypeMap

import androidx.core.content.ContextCompat

import biz.quataren.android.sdk.internal.QuatarenDataStore
import biz.quataren.android.sdk.internal.constants.SharedPreferenceKeys

import java.util.Locale
import java.util.UUID

/**
 * Device, app and resource lookups shared by the SDK. Icons are stored by resource name and type,
 * not by id, and looked up again when a notification is built.
 */
internal object QuatarenUtils {

    /**
     * Made once on first use and kept in the SDK's preferences, so the device keeps its UUID.
     */
    @Synchronized
    fun getDeviceUUID(context: Context): String {
        val preferences = getSharedPreferences(context)
        return preferences.getString(SharedPreferenceKeys.DEVICE_ID, null)
            ?: UUID.randomUUID().toString().also {
                preferences.edit(commit = true) { putString(SharedPreferenceKeys.DEVICE_ID, it) }
            }
    }

    fun getModel(): String = Build.MODEL

    fun getApiLevel(): Int = Build.VERSION.SDK_INT

    fun getCountry(): String = Locale.getDefault().country

    fun getLanguage(): String = Locale.getDefault().language

    /**
     * The app's versionName, or an empty string when the package or its version is unknown.
     */
    fun getAppVersion(context: Context): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.warn("Failed to get app version", e)
            ""
        }

    fun hasVibratePermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Null when the class does not exist.
     */
    fun createClass(className: String): Class<*>? =
        try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            Logger.warn("Class not found: $className", e)
            null
        }

    /**
     * Null for a missing or empty name as well.
     */
    fun getClass(className: String?): Class<*>? =
        if (className.isNullOrEmpty()) null else createClass(className)

    fun getMimeTypeFromURL(url: String): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url))

    fun saveSmallIcon(context: Context, resourceId: Int) {
        val resources = context.resources
        QuatarenDataStore.getInstance(context).saveStatusBarIconData(
            resources.getResourceEntryName(resourceId),
            resources.getResourceTypeName(resourceId)
        )
    }

    fun saveLargeIcon(context: Context, resourceId: Int) {
        val resources = context.resources
        val dataStore = QuatarenDataStore.getInstance(context)
        dataStore.savePushIconData(
            resources.getResourceEntryName(resourceId),
            resources.getResourceTypeName(resourceId)
        )
        dataStore.saveLargeIconEnabled(true)
    }

    /**
     * Null when no small icon was saved or it no longer exists.
     */
    fun getSmallIconId(context: Context): Int? =
        QuatarenDataStore.getInstance(context).getStatusBarIconData()?.let { getResourceId(context, it) }

    /**
     * Null when no large icon was saved or it no longer exists.
     */
    fun getLargeIconId(context: Context): Int? =
        QuatarenDataStore.getInstance(context).getPushIconData()?.let { getResourceId(context, it) }

    private fun getResourceId(context: Context, nameAndType: Pair<String, String>): Int? =
        context.resources.getIdentifier(nameAndType.first, nameAndType.second, context.packageName)
            .takeIf { it != 0 }
}

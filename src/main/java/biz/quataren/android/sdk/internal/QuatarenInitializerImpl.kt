/*
 * Validates a QuatarenConfigurations, saves its settings to the data store and to a notification
 * channel, then picks one push provider, FCM or HMS, and starts fetching its token. init runs the
 * checks, calls configure, then chooses setupFcm or setupHms. The choice depends on enableFcm,
 * enableHms and preferHms, and on whether Google Play Services and Huawei Mobile Services are
 * present on the device. Each setup turns on auto-init for its own provider and turns off the
 * other's when that one is enabled too. It also records which provider is in use. The token is
 * then saved to the data store and passed to tokenRegistrar on the executor's thread.
 */
package biz.quataren.android.sdk.internal

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import biz.quataren.android.sdk.QuatarenConfigurations
import biz.quataren.android.sdk.internal.constants.QuatarenSettings
import biz.quataren.android.sdk.utils.getNotificationManager
import biz.quataren.android.sdk.utils.QuatarenUtils
import biz.quataren.android.sdk.utils.Logger

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The default single-thread executor runs token saves and registrations one at a time, in the
 * order they were submitted.
 */
internal class QuatarenInitializerImpl(
    private val tokenRegistrar: TokenRegistrar,
    private val dataStore: QuatarenDataStore,
    private val executor: Executor = Executors.newSingleThreadExecutor()
) : QuatarenInitializer {

    /**
     * Initialize procedure flow:
     * Check required parameters -> Check if FCM/HMS is enabled in configurations:
     * if both of them are disabled -> exception
     * -> Check google play/huawei mobile services availability.
     * */
    override fun init(context: Context, configurations: QuatarenConfigurations) {
        // Check required configurations
        check(configurations.appKey.isNotBlank()) { "appKey is required." }
        check(configurations.defaultTitle.isNotBlank()) { "defaultTitle is required" }
        // A smallIcon of 0 counts as unset, because Android resource IDs are never 0.
        check(configurations.smallIcon != 0) { "smallIcon is required" }

        // Configure Quataren
        configure(context, configurations)

        // This runs after configure, so with both providers disabled the app key, title, icons and
        // channel are already saved when this throws IllegalStateException.
        check(configurations.enableFcm || configurations.enableHms) {
            "Both FCM and HMS are disabled. Enable at least one of them."
        }

        configure(context, configurations)

        // When only one provider is enabled, its service must be present. For example, enableHms
        // true, enableFcm false and no Huawei Mobile Services fails here, before reaching the
        // generic error below.
        if (configurations.enableHms && !configurations.enableFcm) {
            check(isHuaweiMobileServicesAvailable(context)) { "FCM is disabled and Huawei Mobile Services is not available" }
        }

        if (configurations.enableFcm && !configurations.enableHms) {
            check(isGooglePlayServicesAvailable(context)) { "HMS is disabled and Google Play Services is not available" }
        }

        // preferHms only decides which provider is tried first. Example: preferHms true, both
        // enabled, HMS missing but Play Services present leads to setupFcm(context, true), which
        // turns HMS auto-init off.
        if (configurations.preferHms) {
            when {
                configurations.enableHms && isHuaweiMobileServicesAvailable(context) -> {
                    setupHms(context, configurations.enableFcm)
                }

                configurations.enableFcm && isGooglePlayServicesAvailable(context) -> {
                    setupFcm(context, configurations.enableHms)
                }

                else -> {
                    // This is reached only when both providers are enabled and neither service is
                    // present, because the single-provider cases already failed above.
                    error("Neither Google Play Services nor Huawei Mobile Services is available")
                }
            }
        } else {
            when {
                configurations.enableFcm && isGooglePlayServicesAvailable(context) -> {
                    setupFcm(context, configurations.enableHms)
                }

                configurations.enableHms && isHuaweiMobileServicesAvailable(context) -> {
                    setupHms(context, configurations.enableFcm)
                }

                else -> {
                    error("Neither Google Play Services nor Huawei Mobile Services is available")
                }
            }
        }
    }

    /**
     * isUsingHMS is written before the token request, so it names the chosen provider even if the
     * token fetch later fails.
     */
    private fun setupFcm(context: Context, enableHms: Boolean) {
        Logger.debug("Google Play Services is available")
        toggleFcmPush(true)

        if (enableHms) {
            toggleHmsPush(context, false)
        }
        dataStore.saveIsUsingHMS(false)
        this.getFirebaseToken(context)
    }

    /**
     * Same steps as setupFcm, but for HMS. The HMS toggle needs the context, and the token fetch
     * runs on the executor instead of through a task listener.
     */
    private fun setupHms(context: Context, enableFcm: Boolean) {
        Logger.debug("Huawei Mobile Services is available")
        toggleHmsPush(context, true)

        if (enableFcm) {
            toggleFcmPush(false)
        }
        dataStore.saveIsUsingHMS(true)
        this.getHMSToken(context)
    }


    /**
     * Only ConnectionResult.SUCCESS counts as available; any other status, such as missing or
     * outdated Play Services, reads as unavailable.
     */
    private fun isGooglePlayServicesAvailable(context: Context): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val available = apiAvailability.isGooglePlayServicesAvailable(context)
        return available == ConnectionResult.SUCCESS
    }

    /**
     * Uses the same success test as isGooglePlayServicesAvailable, applied to the Huawei
     * availability result.
     */
    private fun isHuaweiMobileServicesAvailable(context: Context): Boolean {
        val apiAvailability = HuaweiApiAvailability.getInstance()
        val available = apiAvailability.isHuaweiMobileServicesAvailable(context)
        return available == ConnectionResult.SUCCESS
    }


    /**
     * isAutoInitEnabled controls whether the provider's SDK generates a token on its own; setupFcm
     * and setupHms set the pair so only the chosen provider does.
     */
    private fun toggleHmsPush(context: Context, enable: Boolean) {
        Logger.debug("${if (enable) "Using" else "Turning off"} Hms.")
        HmsMessaging.getInstance(context).isAutoInitEnabled = enable
    }

    private fun toggleFcmPush(enable: Boolean) {
        Logger.debug("${if (enable) "Using" else "Turning off"} Fcm.")
        FirebaseMessaging.getInstance().isAutoInitEnabled = enable
    }

    /**
     * The logging switch is applied first, so later log calls follow debuggable. largeIcon and
     * smallIconColor are written only when non-null, so a null leaves any earlier saved value as
     * it was.
     */
    private fun configure(context: Context, configs: QuatarenConfigurations) {
        Logger.allowLogOutput = configs.debuggable

        dataStore.saveAppKey(configs.appKey)
        dataStore.savePushCallbackClassName(configs.callbackClass.name)

        dataStore.saveDefaultTitle(configs.defaultTitle)
        QuatarenUtils.saveSmallIcon(context, configs.smallIcon)

        configs.largeIcon?.let {
            QuatarenUtils.saveLargeIcon(context, it)
        }

        configs.smallIconColor?.let {
            dataStore.saveSmallIconColor(it)
        }

        // A null notificationChannelName skips channel setup entirely.
        setNotificationChannel(
            context,
            configs.notificationChannelName,
            configs.notificationChannelDescription
        )
    }

    /**
     * A failed task logs it.exception and a null result is dropped silently. Only a non-null token
     * goes to the executor, where it is saved before tokenRegistrar.register so the stored token
     * is current when registration runs.
     */
    private fun getFirebaseToken(context: Context) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            if (!it.isSuccessful) {
                Logger.warn("Failed to get Firebase token", it.exception)
                return@addOnCompleteListener
            }
            val tk = it.result
            tk ?: return@addOnCompleteListener
            Logger.debug("Firebase token: $tk")
            executor.execute {
                dataStore.savePushToken(tk)
                tokenRegistrar.register(context, tk)
            }
        }
    }

    /**
     * The whole lookup runs on the executor because HmsInstanceId.getToken is a blocking call.
     */
    private fun getHMSToken(context: Context) {
        executor.execute {
            try {
                // Reads the app ID from the AppGallery Connect options. A null or blank value
                // stops here with a warning and no token request.
                val appId = AGConnectOptionsBuilder().build(context).getString("client/app_id")
                Logger.debug("HMS App ID: $appId")
                if (appId.isNullOrBlank()) {
                    Logger.warn(
                        "HMS App ID is null or blank. Possible causes:\n" +
                            "1. Huawei gradle plugin is not setup properly.\n" +
                            "2. agconnect-Services.json is not included in the project.\n"
                    )
                    return@execute
                }

                val token: String =
                    HmsInstanceId.getInstance(context).getToken(appId,
                        "HCM")
                Logger.debug("HMS Token: $token")
                // An empty token is neither saved nor registered; as the warning says, HMS may
                // deliver it later through HmsMessageService.onNewToken.
                if (token.isNotEmpty()) {
                    dataStore.savePushToken(token)
                    tokenRegistrar.register(context, token)
                } else {
                    Logger.warn("getHMSToken:\n" +
                        "Token is empty. Wait for the callback from HmsMessageService.onNewToken. " +
                        "If no callback is received, it indicates that HMS has failed to generate a token.")
                }
            } catch (e: ApiException) {
                // Only ApiException is caught; it is logged and the task ends without saving a
                // token.
                Logger.warn("HMS get token failed.", e)
            }
        }
    }

    /**
     * Creates or updates the channel under one fixed ID. A null name returns without touching any
     * channel, while a null description is applied as is.
     */
    fun setNotificationChannel(context: Context, name: String?, description: String?) {
        name ?: return
        var notificationChannel = context.getNotificationManager()
            .getNotificationChannel("quataren_default_notification_channel")

        if (notificationChannel != null) {
            notificationChannel.name = name
            notificationChannel.description = description
            // Changes to an existing channel only apply once it is submitted again
            context.getNotificationManager()
                .createNotificationChannel(notificationChannel)
        } else {
            // Importance and vibration are set only when the channel is created; the update branch
            // above changes just the name and description.
            notificationChannel = NotificationChannel(
                "quataren_default_notification_channel",
                name,
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.description = description
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern =
                QuatarenSettings.DEFAULT_NOTIFICATION_CHANNEL_VIBRATION_PATTERN
            context.getNotificationManager()
                .createNotificationChannel(notificationChannel)
        }
    }
}

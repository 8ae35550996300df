/*
 * Sends a device registration request built from stored settings and device details, then saves
 * the server's app status, push status and user property list from the reply. register reads the
 * app key and HMS flag from QuatarenDataStore and calls QuatarenClient.register. A successful JSON
 * reply goes to extractDataFromRegisterResponse. A missing app key, a failed request and JSON
 * errors in the reply are logged as warnings instead of being rethrown.
 */
package biz.quataren.android.sdk.internal

import android.content.Context
import android.os.Build

import biz.quataren.android.sdk.QuatarenError
import biz.quataren.android.sdk.internal.constants.QuatarenSettings.QUATAREN_SDK_VERSION
import biz.quataren.android.sdk.internal.constants.QuatarenSettings.OS_TYPE
import biz.quataren.android.sdk.internal.http.QuatarenClient
import biz.quataren.android.sdk.internal.http.onFailure
import biz.quataren.android.sdk.internal.http.onSuccess
import biz.quataren.android.sdk.utils.QuatarenUtils
import biz.quataren.android.sdk.utils.Logger

import org.json.JSONException
import org.json.JSONObject

internal class TokenRegistrar(
    private val dataStore: QuatarenDataStore,
    private val client: QuatarenClient
) {

    fun register(context: Context, deviceToken: String) {
        try {
            val isUsingHMS = dataStore.getIsUsingHMS()
            // A missing app key makes error() throw IllegalStateException, caught at the end of
            // register; deviceType and deviceModel both get getModel(), and envType is 11 with HMS
            // or null otherwise.
            val result = client.register(
                appKey = dataStore.getAppKey() ?: error(QuatarenError.illegalState("appKey is not set.")),
                deviceToken = deviceToken,
                osVersion = Build.VERSION.RELEASE,
                osType = OS_TYPE,
                deviceType = QuatarenUtils.getModel(),
                deviceModel = QuatarenUtils.getModel(),
                deviceUUID = QuatarenUtils.getDeviceUUID(context),
                sdkVersion = QUATAREN_SDK_VERSION,
                appVersion = QuatarenUtils.getAppVersion(context),
                localeCountry = QuatarenUtils.getCountry(),
                localeLanguage = QuatarenUtils.getLanguage(),
                envType = if (isUsingHMS) 11 else null
            )

            // Both helpers return the same response, so this chain runs exactly one of the two
            // blocks.
            result.onSuccess {
                try {
                    extractDataFromRegisterResponse(it)
                } catch (e: JSONException) {
                    Logger.warn("Failed to parse register response", e)
                }
            }.onFailure {
                Logger.warn("Register failed ApiFailureException", it)
            }
        } catch (e: IllegalArgumentException) {
            Logger.warn("Register failed IllegalArgumentException", e)
        } catch (e: IllegalStateException) {
            Logger.warn("Register failed IllegalStateException", e)
        }
    }

    @Throws(JSONException::class)
    private fun extractDataFromRegisterResponse(result: JSONObject) {
        // An unknown status name makes valueOf throw IllegalArgumentException, which the
        // JSONException catch does not take, so it reaches the outer catch and nothing is saved.
        val appStatus = result.getString("serverStatus").let {
            AppStatus.valueOf(it)
        }

        val pushStatus = result.getBoolean("pushStatus")
        var userProperties: MutableList<UserProperty> = ArrayList()
        val jsonProperties = result.optJSONArray("property")

        // Saving waits until both status fields are parsed, so a reply missing either leaves the
        // stored values as they were.
        dataStore.saveAppStatus(appStatus)
        dataStore.savePushStatus(pushStatus)

        // A missing or non-array "property" leaves stored properties untouched, while an empty
        // array saves an empty list.
        jsonProperties?.apply {
            // Entries that fail to deserialize are skipped.
            for (i in 0 until length()) {
                UserProperty.fromJsonObject(getJSONObject(i))?.let {
                    userProperties.add(it)
                }
            }

            dataStore.saveUserProperties(userProperties)
        }

        Logger.debug("Registered completed.\nAppStatus: $appStatus\nPushEnabled: $pushStatus")
    }
}

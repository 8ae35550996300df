/*
 * Declares the network operations the SDK calls and the endpoint paths they use.
 * createNetworkClient wraps a DefaultHttpClient for a base URL and hands it to
 * QuatarenClientImpl.create. Every QuatarenClient method takes the app key and returns a
 * QuatarenApiResponse, so HTTP and server errors come back as Failure values.
 */
package biz.quataren.android.sdk.internal.http

import biz.quataren.android.sdk.internal.UserProperty
import biz.quataren.android.sdk.notices.LastKey

import org.json.JSONException

/**
 * Goes through QuatarenClientImpl.create, so only the first call's baseUrl takes effect. Later
 * calls still build a DefaultHttpClient, but it goes unused.
 */
internal fun createNetworkClient(baseUrl: String = "https://api.push-service.example/"): QuatarenClient =
    QuatarenClientImpl.create(DefaultHttpClient(baseUrl))

/**
 * Every call returns an QuatarenApiResponse. Callers branch on it with onSuccess/onFailure or on.
 */
internal interface QuatarenClient {
    /**
     * envType is null unless HMS is in use.
     */
    fun register(
        appKey: String,
        deviceToken: String,
        osVersion: String,
        osType: String,
        deviceType: String,
        deviceModel: String,
        deviceUUID: String,
        sdkVersion: String,
        appVersion: String,
        localeCountry: String,
        localeLanguage: String,
        envType: Int?
    ): QuatarenApiResponse

    fun changePushStatus(
        appKey: String,
        deviceUUID: String,
        pushStatus: Int
    ): QuatarenApiResponse

    // This is the only method here annotated to throw JSONException. Kotlin does not force callers
    // to catch it, so they must handle it themselves.
    @Throws(JSONException::class)
    fun setUserProperties(
        appKey: String,
        deviceUUID: String,
        properties: List<UserProperty>
    ): QuatarenApiResponse

    fun callback(
        appKey: String,
        deviceUUID: String,
        pushId: String,
        arrivedTime: String
    ): QuatarenApiResponse

    fun updateDeviceToken(
        appKey: String,
        deviceUUID: String,
        deviceToken: String
    ): QuatarenApiResponse

    fun getConfig(
        appKey: String
    ): QuatarenApiResponse

    fun getInAppMessage(
        messageId: String?,
        appKey: String
    ): QuatarenApiResponse

    fun getNotices(
        appKey: String,
        deviceUUID: String,
        lastKey: LastKey?
    ): QuatarenApiResponse

    fun markNoticeAsRead(
        appKey: String,
        deviceUUID: String,
        messageId: Int
    ): QuatarenApiResponse

    fun getForcedUpdate(
        appKey: String
    ): QuatarenApiResponse

    fun getStoreReview(
        appKey: String
    ): QuatarenApiResponse
}

/**
 * Paths are relative with no leading slash, so they rely on the base URL ending in "/"; for
 * example, the default base plus PATH_REGISTER gives ".../v1/sdk/regist".
 */
private const val PATH_SET_PROPERTIES = "v1/sdk/setParameter"
private const val PATH_REGISTER = "v1/sdk/regist"
private const val PATH_UPDATE_TOKEN = "v1/sdk/changeDeviceToken"
private const val PATH_CALLBACK = "v1/sdk/callback"
private const val PATH_CHANGE_PUSH_STATUS = "v1/sdk/changePushStatus"
private const val PATH_FORCED_UPDATE = "v1/sdk/forcedUpdate"
private const val PATH_GET_NOTICES = "v1/sdk/getNotices"
private const val PATH_SET_NOTICE_READ = "v1/sdk/setNoticeRead"
private const val PATH_GET_CONFIG = "v1/sdk/getConfig"
private const val PATH_GET_STORE_REVIEW = "v1/sdk/storeReview"
private const val PATH_GET_IN_APP_MESSAGE = "v1/sdk/getInAppMessage"

/**
 * The paths above spell out the "v1" prefix literally, so changing this value alone does not
 * change any path.
 */
private const val API_VERSION = "v1"

package biz.quataren.android.sdk.internal.http

import biz.quataren.android.sdk.internal.UserProperty
import biz.quataren.android.sdk.notices.LastKey

/**
 * Goes through QuatarenClientImpl.create, so only the first call's baseUrl takes effect. Later
 * calls still build a DefaultHttpClient, but it goes unused.
 */
fun createNetworkClient(baseUrl: String = "https://api.push-service.example/"): QuatarenClient =
    QuatarenClientImpl.create(DefaultHttpClient(baseUrl))

/**
 * One method per SDK endpoint. In QuatarenClientImpl, HTTP error, I/O and response JSON failures
 * come back as a Failure response instead of an exception.
 */
interface QuatarenClient {
    // -----------------------------------------------------------------------------------------------------------------
    // User Properties
    // -----------------------------------------------------------------------------------------------------------------

    fun setUserProperties(
        appKey: String,
        deviceUUID: String,
        properties: List<UserProperty>,
    ): QuatarenApiResponse

    // -----------------------------------------------------------------------------------------------------------------
    // Registration
    // -----------------------------------------------------------------------------------------------------------------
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
        envType: Int?,
    ): QuatarenApiResponse

    // deviceUUID comes before deviceToken here, the reverse of register. Both are Strings, so
    // swapped arguments still compile.
    fun updateDeviceToken(
        appKey: String,
        deviceUUID: String,
        deviceToken: String
    ): QuatarenApiResponse
    // -----------------------------------------------------------------------------------------------------------------
    // Push Messages
    // -----------------------------------------------------------------------------------------------------------------
    fun callback(
        appKey: String,
        deviceUUID: String,
        pushId: String,
        arrivedTime: String,
    ): QuatarenApiResponse

    fun changePushStatus(appKey: String, deviceUUID: String, pushStatus: Int): QuatarenApiResponse
    fun getForcedUpdate(appKey: String): QuatarenApiResponse

    // A null lastKey omits the key from the request body.
    fun getNotices(appKey: String, deviceUUID: String, lastKey: LastKey?): QuatarenApiResponse
    fun markNoticeAsRead(appKey: String, deviceUUID: String, messageId: Int): QuatarenApiResponse

    fun getConfig(appKey: String): QuatarenApiResponse
    fun getStoreReview(appKey: String): QuatarenApiResponse

    // messageId comes first, unlike every other method. When it is null, no id parameter is sent.
    fun getInAppMessage(messageId: String?, appKey: String): QuatarenApiResponse
}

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

private const val API_VERSION = "v1"

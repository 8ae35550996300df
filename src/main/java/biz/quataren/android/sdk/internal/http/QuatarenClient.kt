package biz.quataren.android.sdk.internal.http

import biz.quataren.android.sdk.internal.UserProperty
import biz.quataren.android.sdk.notices.LastKey

import org.json.JSONException

/**
 * Every call returns an QuatarenApiResponse. Callers branch on it with onSuccess/onFailure or on.
 */
internal interface QuatarenClient {
    /**
     * deviceToken is nullable here, but TokenRegistrar always passes one. envType is null unless
     * HMS is in use.
     */
    fun register(
        appKey: String,
        deviceToken: String?,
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

    /**
     * This is the only call that declares JSONException. Callers must catch it in addition to
     * handling a Failure response.
     */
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
        messageId: String,
        appKey: String
    ): QuatarenApiResponse

    fun getNotices(
        appKey: String,
        deviceUUID: String,
        lastKey: LastKey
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

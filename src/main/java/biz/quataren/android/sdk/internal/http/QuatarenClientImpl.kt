/*
 * Maps each SDK call to one endpoint by building a JSONObject body for POST calls or a URLParam
 * list for GET calls. The result goes to the injected HttpClient, and that client's
 * QuatarenApiResponse is returned unchanged. No method inspects the response or keeps state
 * between calls. Instances come only from create, which keeps one shared instance.
 */
package biz.quataren.android.sdk.internal.http

import biz.quataren.android.sdk.internal.UserProperty
import biz.quataren.android.sdk.notices.LastKey
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class QuatarenClientImpl private constructor(
    private val httpClient: HttpClient,
) : biz.quataren.android.sdk.internal.http.QuatarenClient {

    companion object {
        @Volatile
        private var instance: biz.quataren.android.sdk.internal.http.QuatarenClient? = null

        @JvmStatic
        fun create(httpClient: HttpClient): biz.quataren.android.sdk.internal.http.QuatarenClient =
            instance ?: synchronized(this) {
                instance ?: QuatarenClientImpl(httpClient).also { instance = it }
            }
    }

    /**
     * JSONObject.put can throw JSONException, and nothing here catches it, so it reaches the
     * caller instead of becoming a Failure.
     */
    @Throws(JSONException::class)
    override fun setUserProperties(
        appKey: String,
        deviceUUID: String,
        properties: List<UserProperty>,
    ): QuatarenApiResponse {
        // Each entry is the property's toJsonObject form with the value key removed and
        // parameter.value put under the key parameter instead. An empty list sends data as an
        // empty array.
        val saveParameters = JSONArray()
        for (parameter in properties) {
            val json = UserProperty.toJsonObject(parameter)
            json.remove("value")
            json.put("parameter", parameter.value)
            saveParameters.put(json)
        }
        val payload = JSONObject().apply {
            put("appKey", appKey)
            put("deviceUUID", deviceUUID)
            put("data", saveParameters)
        }
        return httpClient.post(
            "v1/sdk/setParameter",
            payload
        )
    }

    override fun register(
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
    ): QuatarenApiResponse {
        val payload = JSONObject().apply {
            put("appKey", appKey)
            put("deviceToken", deviceToken)
            // The JSON key spellings, including OSVersion here and pushID and messageID below, are
            // the names sent to the server and differ in case from the Kotlin parameter names.
            put("OSVersion", osVersion)
            put("osType", osType)
            put("deviceType", deviceType)
            put("deviceUUID", deviceUUID)
            put("sdkVersion", sdkVersion)
            put("appVersion", appVersion)
            put("localeCountry", localeCountry)
            put("localeLanguage", localeLanguage)
            put("deviceModel", deviceModel)
            // envType is left out entirely when it is null, rather than sent as JSON null.
            if (envType != null) {
                put("envType", envType)
            }
        }
        return httpClient.post("v1/sdk/regist", payload)
    }

    override fun updateDeviceToken(
        appKey: String,
        deviceUUID: String,
        deviceToken: String
    ): QuatarenApiResponse {
        val payload = JSONObject().apply {
            put("appKey", appKey)
            put("deviceToken", deviceToken)
            put("deviceUUID", deviceUUID)
        }
        return httpClient.post(
            "v1/sdk/changeDeviceToken",
            payload
        )
    }

    override fun callback(
        appKey: String,
        deviceUUID: String,
        pushId: String,
        arrivedTime: String,
    ): QuatarenApiResponse {
        val payload = JSONObject().apply {
            put("appKey", appKey)
            put("deviceUUID", deviceUUID)
            put("pushID", pushId)
            put("arrivedTime", arrivedTime)
        }
        return httpClient.post(
            "v1/sdk/callback",
            payload
        )
    }

    override fun changePushStatus(appKey: String, deviceUUID: String, pushStatus: Int): QuatarenApiResponse {
        val payload = JSONObject().apply {
            put("appKey", appKey)
            put("deviceUUID", deviceUUID)
            put("pushStatus", pushStatus)
        }
        return httpClient.post(
            "v1/sdk/changePushStatus",
            payload
        )
    }

    /**
     * The GET calls send appKey as a query parameter, so appKey=k1 gives
     * v1/sdk/forcedUpdate?appKey=k1 after baseUrl.
     */
    override fun getForcedUpdate(appKey: String): QuatarenApiResponse {
        return httpClient.get(
            "v1/sdk/forcedUpdate",
            listOf(URLParam("appKey", appKey))
        )
    }

    override fun getNotices(
        appKey: String,
        deviceUUID: String,
        lastKey: LastKey?,
    ): QuatarenApiResponse {
        val payload = JSONObject().apply {
            put("appKey", appKey)
            put("deviceUUID", deviceUUID)
            // lastKey is omitted when it is null. putOpt also skips the key if toJson returns
            // null, so the body then carries only appKey and deviceUUID.
            if (lastKey != null) {
                putOpt("lastKey", lastKey.toJson())
            }
        }
        return httpClient.post(
            "v1/sdk/getNotices",
            payload
        )
    }

    override fun markNoticeAsRead(appKey: String, deviceUUID: String, messageId: Int): QuatarenApiResponse {
        val payload = JSONObject().apply {
            put("appKey", appKey)
            put("deviceUUID", deviceUUID)
            put("messageID", messageId)
        }
        return httpClient.post(
            "v1/sdk/setNoticeRead",
            payload
        )
    }

    override fun getConfig(appKey: String): QuatarenApiResponse {
        return httpClient.get(
            "v1/sdk/getConfig",
            listOf(URLParam("appKey", appKey))
        )
    }

    override fun getStoreReview(appKey: String): QuatarenApiResponse {
        return httpClient.get(
            "v1/sdk/storeReview",
            listOf(URLParam("appKey", appKey))
        )
    }

    override fun getInAppMessage(messageId: String?, appKey: String): QuatarenApiResponse {
        val queryItems = mutableListOf(URLParam("appKey", appKey))
        // id is added only for a non-null messageId and comes after appKey, so the query is either
        // appKey=...&id=... or just appKey=....
        if (messageId != null) {
            queryItems.add(URLParam("id", messageId))
        }
        return httpClient.get(
            "v1/sdk/getInAppMessage",
            queryItems
        )
    }
}

package biz.quataren.android.sdk.internal.http

import org.json.JSONObject

/**
 * Transport used by QuatarenClientImpl. Paths are relative to baseUrl.
 */
internal interface HttpClient {

    val baseUrl: String

    fun post(path: String, payload: JSONObject): QuatarenApiResponse

    fun get(path: String, params: List<URLParam>): QuatarenApiResponse
}

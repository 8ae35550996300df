/*
 * Fetches an in-app message off the calling thread and turns the server's JSON into a typed
 * message model. Each request is queued on the executor and runs the blocking client call there.
 * The result goes to onSuccess or onFailure on that worker thread, not on the main thread.
 */
package biz.quataren.android.sdk.inappmessage

import biz.quataren.android.sdk.QuatarenError
import biz.quataren.android.sdk.internal.http.QuatarenApiResponse
import biz.quataren.android.sdk.internal.http.QuatarenClient
import biz.quataren.android.sdk.utils.Logger

import java.util.concurrent.Executor
import java.util.concurrent.Executors

import org.json.JSONException
import org.json.JSONObject

internal class InAppMessageHandlerImpl(
    private val client: QuatarenClient,
    private val executor: Executor = Executors.newSingleThreadExecutor()
) : InAppMessageHandler {

    override fun getInAppMessage(
        messageId: String?,
        appKey: String,
        onSuccess: (InAppMessageData?) -> Unit,
        onFailure: (QuatarenError) -> Unit
    ) {
        Logger.debug("getInAppMessage messageId: $messageId, appKey: $appKey")

        executor.execute(Runnable {
            when (val response = client.getInAppMessage(messageId, appKey)) {
                is QuatarenApiResponse.Success -> {
                    Logger.debug("getInAppMessage response: ${response.jsonObject}")

                    // A message the SDK can't read (no "type", or data without a required field)
                    // is a failure.
                    try {
                        // A JSONException thrown from inside onSuccess is also caught here and
                        // reported through onFailure.
                        onSuccess(extractData(response.jsonObject))
                    } catch (e: JSONException) {
                        onFailure(QuatarenError.unknown(e))
                    }
                }
                is QuatarenApiResponse.Failure -> {
                    Logger.warn("getInAppMessage error: ${response.exception.message}")

                    onFailure(QuatarenError.api(response.exception.message))
                }
            }
        })
    }

    private fun extractData(response: JSONObject): InAppMessageData? {
        // With no "data" object the result is a success with null. This check comes before "type",
        // so a response lacking both is not an error.
        val data = response.optJSONObject("data") ?: return null
        val type = response.getString("type")

        return if (type == "dialog") {
            InAppMessageDialogData.fromJsonObj(data)
        } else if (type == "overlay") {
            InAppMessageOverlayData.fromJsonObj(data)
        } else {
            InAppMessageWebViewData.fromJsonObj(data)
        }
    }
}

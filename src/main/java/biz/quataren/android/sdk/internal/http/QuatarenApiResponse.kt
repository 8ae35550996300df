package biz.quataren.android.sdk.internal.http

import org.json.JSONObject

/**
 * Alias of RequestFailureException.
 */
typealias ApiFailureException = RequestFailureException

/**
 * Container class of response.
 */
sealed interface QuatarenApiResponse {
    /**
     * Represent successful response.
     *
     * @param jsonObject Response JSON object.
     */
    data class Success internal constructor(val jsonObject: JSONObject) : QuatarenApiResponse

    /**
     * Represent failure response.
     *
     * @param exception Exception.
     */
    data class Failure internal constructor(val exception: RequestFailureException) :
        QuatarenApiResponse
}

/**
 * Executes a block-function corresponding to response.
 *
 * @param success Block-function called when success.
 * @param failure Block-function called when failure.
 */
fun QuatarenApiResponse.on(
    success: (JSONObject) -> Unit = {},
    failure: (Exception) -> Unit = {}
) {
    // The when is exhaustive over the sealed interface, so adding a response type means handling
    // it here.
    when (this) {
        is QuatarenApiResponse.Failure ->
            failure(exception)
        is QuatarenApiResponse.Success ->
            success(jsonObject)
    }
}

/**
 * Executes [block] function when success.
 *
 * @param block Block-function called when success.
 */
inline fun QuatarenApiResponse.onSuccess(block: (JSONObject) -> Unit): QuatarenApiResponse {
    // Returns the receiver so that onFailure can be chained. Only one of the two blocks runs for a
    // given response.
    if (this is QuatarenApiResponse.Success) {
        block(jsonObject)
    }
    return this
}

/**
 * Executes [block] function when failure.
 *
 * @param block Block-function called when failure.
 */
inline fun QuatarenApiResponse.onFailure(block: (Exception) -> Unit): QuatarenApiResponse {
    // The block gets the exception typed as Exception, so callers lose the RequestFailureException
    // type unless they cast.
    if (this is QuatarenApiResponse.Failure) {
        block(exception)
    }
    return this
}

/*
 * Failure causes a request reports: a server error reply, a network fault, or undecodable JSON.
 */
package biz.quataren.android.sdk.internal.http

sealed class RequestFailureException(override val message: String) : Exception() {

    class Api(statusCode: Int, message: String) : RequestFailureException(message)
    class Network(message: String) : RequestFailureException(message)
    class Json : RequestFailureException("Failed to decode/encode JSON")
}

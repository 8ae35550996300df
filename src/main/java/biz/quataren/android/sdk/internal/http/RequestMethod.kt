/*
 * Names the HTTP method, GET or POST, of a request.
 */
package biz.quataren.android.sdk.internal.http

internal enum class RequestMethod {
    GET,
    POST,
}

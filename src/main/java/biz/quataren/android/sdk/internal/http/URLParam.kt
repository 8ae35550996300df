package biz.quataren.android.sdk.internal.http

/**
 * One query parameter of a GET request.
 */
internal data class URLParam(val key: String, val value: String)

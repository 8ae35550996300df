/*
 * Sends requests over HttpURLConnection and turns each outcome into a QuatarenApiResponse. post
 * and get build the URL from baseUrl, path and, for get, an encoded query, then open and log a
 * connection before handing it to executeRequest. That method writes any body, checks the status,
 * parses the reply as a JSONObject and disconnects. Error statuses, I/O errors and JSON errors
 * come back as Failure values, and any other exception is rethrown.
 */
package biz.quataren.android.sdk.internal.http

import biz.quataren.android.sdk.utils.Logger
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.PrintStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownServiceException
import java.nio.charset.StandardCharsets

internal class DefaultHttpClient(override val baseUrl: String) : HttpClient {
    override fun post(path: String, payload: JSONObject): QuatarenApiResponse {
        val url = buildUrl(path)
        val http = buildConnection(url, RequestMethod.POST)
        // Only POST sets a content type, because only POST writes a body.
        http.setRequestProperty("Content-Type", "application/json; charset=UTF-8")

        logConnectionDetails(url, RequestMethod.POST, payload)
        return executeRequest(http, payload)
    }

    override fun get(path: String, params: List<URLParam>): QuatarenApiResponse {
        val paramsString = encodeParams(params)
        val url = buildUrl(path, paramsString)
        val http = buildConnection(url, RequestMethod.GET)

        logConnectionDetails(url, RequestMethod.GET, paramsString)
        return executeRequest(http)
    }

    /**
     * Joins key=value pairs with '&', with each side URL-encoded as UTF-8. For example, (a, "x y")
     * and (b, "1") give a=x+y&b=1. URLEncoder turns a literal '&' into %26, so the trim removes
     * only the trailing separator. An empty list gives an empty string, and buildUrl still appends
     * it after a bare '?'.
     */
    private fun encodeParams(params: List<URLParam>): String {
        return buildString {
            params.forEach {
                append(URLEncoder.encode(it.key, "UTF-8"))
                append("=")
                append(URLEncoder.encode(it.value, "UTF-8"))
                append("&")
            }
        }.dropLastWhile { it == '&' }
    }

    private fun buildConnection(
        url: String,
        method: RequestMethod,
    ): HttpURLConnection = (URL(url).openConnection() as HttpURLConnection).apply {
        requestMethod = method.name
        // Redirects are not followed, so a 3xx status falls outside 400..599 in checkStatus and is
        // handled as success.
        this.instanceFollowRedirects = false
        this.doInput = true
        this.connectTimeout = TIMEOUT
        this.doOutput = method != RequestMethod.GET
        this.readTimeout = TIMEOUT
    }

    private fun executeRequest(connection: HttpURLConnection, payload: JSONObject? = null): QuatarenApiResponse {
        with(connection) {
            try {
                payload?.let {
                    sendPayload(connection, it)
                }
                // The body must be written before the status is read, because reading responseCode
                // completes the request. For GET, reading responseCode is what opens the
                // connection.
                checkStatus()
                val response = getResponse(connection.inputStream)
                Logger.debug("Response: $response")
                Logger.debug("Communication with server completed.")
                return QuatarenApiResponse.Success(response)
            } catch (exception: Exception) {
                logFailure(exception)
                // RequestFailureException is matched first, so Api errors from checkStatus pass
                // through unchanged. A JSONException from an unparsable body, or from an error
                // body without an error field, becomes Json.
                return when (exception) {
                    is RequestFailureException -> QuatarenApiResponse.Failure(exception)

                    is SocketTimeoutException,
                    is UnsupportedEncodingException,
                    is UnknownServiceException,
                    is IOException,
                    -> QuatarenApiResponse.Failure(
                        RequestFailureException.Network(exception.message ?: "Network error")
                    )

                    is JSONException -> QuatarenApiResponse.Failure(RequestFailureException.Json())

                    else -> throw exception
                }
            } finally {
                // This runs on every path, including the rethrow, so each call releases its
                // connection.
                disconnect()
            }
        }
    }

    private fun buildUrl(path: String, params: String? = null): String {
        // This is plain concatenation with no slash inserted, and the paths QuatarenClientImpl
        // passes have no leading slash.
        val baseUrl = this.baseUrl + path
        return if (params != null) {
            "$baseUrl?$params"
        } else {
            baseUrl
        }
    }

    private fun sendPayload(
        connection: HttpURLConnection,
        payload: Any,
    ) {
        with(connection) {
            connect()
            connection.outputStream.use {
                PrintStream(it).use { os ->
                    os.print(payload)
                    os.flush()
                }
            }
        }
    }

    private fun getResponse(inputStream: InputStream): JSONObject = try {
        inputStream.use { stream ->
            val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))
            val result = StringBuilder()
            do {
                // Lines are joined without their line breaks, which JSON parsing does not need. An
                // empty body makes the JSONObject constructor throw.
                val line = reader.readLine() ?: break
                result.append(line)
            } while (true)

            JSONObject(result.toString())
        }
    } catch (e: Exception) {
        Logger.warn("Failed to convert the response to JSONObject", e)
        throw e
    }

    private fun HttpURLConnection.checkStatus() {
        Logger.debug("STATUS: $responseCode")
        if (responseCode !in 400..599) {
            Logger.debug("Communication with server succeeded.")
            return
        }

        // A 4xx or 5xx reply is read from errorStream, and its error field becomes the message.
        // For example, 404 with {"error":"not found"} gives Api(404, "not found").
        getResponse(errorStream).let {
            throw RequestFailureException.Api(responseCode, it.getString("error"))
        }
    }

    private fun logConnectionDetails(
        url: String,
        method: RequestMethod,
        payload: Any?,
    ) {
        Logger.debug(
            """
                    URL: $url
                    METHOD: $method
                    ${if (method == RequestMethod.POST) "Payload: $payload" else ""}
                """.trimIndent()
        )
    }

    private fun logFailure(e: Exception) {
        Logger.warn("Request failed. [${Thread.currentThread().stackTrace[5].methodName}]", e)
    }

    companion object {
        private const val TIMEOUT = 100000 // msec
    }
}

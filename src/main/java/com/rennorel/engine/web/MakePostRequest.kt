/*
 * Sends a JSON POST and reports the outcome through a callback rather than a return value.
 * makePostRequest blocks the calling thread while a new client sends data and decodes the reply as
 * Res. Any thrown exception is mapped onto a RequestErrorType through buildErrorResponse.
 */
package com.rennorel.engine.web

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.timeout
import io.ktor.client.request.accept
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Builds a failed response that carries only the error type, with no custom message.
 */
fun <Res> buildErrorResponse(errorType: RequestErrorType): RequestResponse<Res> {
    return RequestResponse(error = RequestError(type = errorType))
}

/**
 * Inline and reified so that the Body and Res types are known at runtime, which the JSON
 * serializer needs to encode data and decode the body.
 */
inline fun <reified Body : Any, reified Res> makePostRequest(
    url: String,
    data: Body,
    timeoutInMs: Long?,
    completionHandler: (RequestResponse<Res>) -> Unit
) {
    var res: RequestResponse<Res>? = null
    try {
        val responseData: Res = runBlocking {
            // The client is closed once the response has been received; the body is read afterwards
            val response: HttpResponse = HttpClient {
                install(HttpTimeout)
                install(ContentNegotiation) {
                    json()
                }
            }.use { client ->
                client.post {
                    url(url)
                    contentType(ContentType.Application.Json)
                    setBody(data)
                    accept(ContentType.Application.Json)
                    timeout {
                        requestTimeoutMillis = timeoutInMs
                    }
                }
            }
            response.body<Res>()
        }
        res = RequestResponse(responseData)
    } catch (error: Exception) {
        // For example, an unresolvable host raises UnknownHostException and is reported as
        // NO_NETWORK_CONNECTION, while anything unmatched becomes OTHER.
        when (error) {
            is SocketTimeoutException -> completionHandler(buildErrorResponse(RequestErrorType.TIMEOUT))
            is ConnectException -> completionHandler(buildErrorResponse(RequestErrorType.SERVER_CONNECTION_FAILURE))
            is UnknownHostException -> completionHandler(buildErrorResponse(RequestErrorType.NO_NETWORK_CONNECTION))
            else -> completionHandler(buildErrorResponse(RequestErrorType.OTHER))
        }
    }
    // The handler is called outside the try, so an exception thrown by the handler itself is not
    // caught and cannot trigger a second, error callback.
    res?.let { completionHandler(it) }
}

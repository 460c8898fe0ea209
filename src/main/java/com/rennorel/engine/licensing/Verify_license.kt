/*
 * Validates a license token in a fixed order: verifySignature decodes the hex public key and the
 * base64 token, checks the signature over the payload and returns the decoded message.
 * verifyLicense then checks expiry, the allowed application ids and, for ONLINE or HYBRID
 * licenses, posts the license uuid and device id to a verification endpoint. Every failure is
 * raised as an InvalidLicenseException carrying a LicenseError code, so returning normally means
 * every applicable check passed. Network failures stop ONLINE licenses but not HYBRID ones.
 */
package com.rennorel.engine.licensing

import com.rennorel.engine.crypto.curve.AxlSign
import com.rennorel.engine.web.RequestErrorType
import com.rennorel.engine.web.RequestResponse
import com.rennorel.engine.web.buildErrorResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.timeout
import io.ktor.client.request.accept
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import io.ktor.utils.io.core.use
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

private const val DEFAULT_VERIFICATION_URL = "https://auth-service.example/check"
/**
 * Per-request timeout for the online check, in milliseconds (10 seconds).
 */
private const val DEFAULT_TIMEOUT_IN_MS = 10000L

@Throws(InvalidLicenseException::class)
private fun verifySignature(publicKey: String, token: String): LicenseInformationPayloadMessage {

    // The key is hex text whose decoded form must be a JSON array of integers; any hex or JSON
    // failure here becomes INVALID_PUBLIC_KEY, with the original message appended.
    val decodedPublicKey = try {
        val decodedPublicKey = decodeHex(publicKey).decodeToString()
        Json.decodeFromString<IntArray>(decodedPublicKey)
    } catch (e: Exception) {
        throw InvalidLicenseException(
            "License is invalid. The Coach-AI engine was not initialized. Expect " +
                    "subsequent failures. Cause: unable to decode public key - ${e.message}.",
            LicenseError.INVALID_PUBLIC_KEY
        )
    }

    val (message, verified) = try {
        // A null base64 result raises INVALID_TOKEN inside this try, so it is caught below and
        // rethrown with the generic cause text embedding "Unable to decode token".
        val decodedToken =
            (token.decodeBase64ToArray() ?: throw InvalidLicenseException("Unable to decode token", LicenseError.INVALID_TOKEN))
                .decodeToString()
        val message = Json.decodeFromString(
            LicenseInformationPayloadMessage.serializer(),
            decodedToken
        )
        // The signed data is rebuilt by encoding message.payload back to JSON, so verification
        // succeeds only if that encoding reproduces the signed text exactly; a zero result is
        // treated as a failed signature.
        val verified = AxlSign.verify(
            decodedPublicKey,
            Json.encodeToString(Payload.serializer(), message.payload).toIntArray(),
            message.signature
        )

        message to verified
    } catch (exception: Exception) {
        throw InvalidLicenseException(
            "License is invalid. The Coach-AI engine was not " +
                    "initialized. Expect subsequent failures. Cause: ${exception.message}.",
            LicenseError.INVALID_TOKEN
        )
    }

    // Checked outside the try so this error is not rewrapped as a decoding failure
    if (verified == 0) {
        throw InvalidLicenseException(
            "License is invalid. The Coach-AI engine was not " +
                    "initialized. Expect subsequent failures. Cause: token not verified.",
            LicenseError.INVALID_TOKEN
        )
    }

    return message
}

private fun getCurrentDateTime(): LocalDateTime {
    // Expiry checks and request timestamps both use UTC wall-clock time.
    return Clock.System.now().toLocalDateTime(TimeZone.UTC)
}

@Throws(InvalidLicenseException::class)
private fun verifyExpirationDate(expirationDate: LocalDateTime) {
    // An expiry equal to the current instant already counts as expired.
    if (expirationDate <= getCurrentDateTime()) {
        throw InvalidLicenseException(
            "License is invalid. The Coach-AI engine was not initialized." +
                    " Expect subsequent failures. Cause: License is expired.",
            LicenseError.LICENSE_EXPIRED
        )
    }
}

@Throws(InvalidLicenseException::class)
private fun verifyAppIds(allowedAppIds: List<String>, appId: String?) {
    // Only reached when the license lists app ids, so a null appId is rejected only for licenses
    // that restrict apps.
    if (appId == null) {
        throw InvalidLicenseException(
            "Coach-AI engine cannot be initialized. " +
                    "Failed to validate license, cause: missing application id.",
            LicenseError.MISSING_APP_ID
        )
    }

    if (!allowedAppIds.contains(appId)) {
        throw InvalidLicenseException(
            "License is invalid. The Coach-AI engine was not " +
                    "initialized. Expect subsequent failures. Cause: Application id is not registered.",
            LicenseError.APP_NOT_REGISTERED
        )
    }
}

@Throws(InvalidLicenseException::class)
private fun verifyOnline(payload: Payload, deviceId: String?) {
    if (deviceId == null) {
        throw InvalidLicenseException(
            "Coach-AI engine cannot be initialized. " +
                    "Failed to validate license, cause: missing device id.",
            LicenseError.MISSING_DEVICE_ID
        )
    }

    // A payload without its own URL falls back to the default endpoint.
    val verificationUrl = payload.verificationUrl ?: DEFAULT_VERIFICATION_URL
    // The request carries the license uuid, the device id and the current UTC time as ISO text.
    val request = Request(payload.uuid, deviceId, getCurrentDateTime().toString())
    val response: RequestResponse<Response>? = try {
        val body = runBlocking {
            // The client is closed before the response body is read
            val response: HttpResponse = HttpClient {
                install(ContentNegotiation) {
                    json()
                }
                install(HttpTimeout)
            }.use { client ->
                client.post(verificationUrl) {
                    contentType(ContentType.Application.Json)
                    setBody(request)
                    accept(ContentType.Application.Json)
                    timeout {
                        requestTimeoutMillis = DEFAULT_TIMEOUT_IN_MS
                    }
                }
            }

            response.body<Response>()
        }
        RequestResponse(body)
    } catch (exception: Exception) {
        // Only these three exception types get specific codes; anything else, including a failure
        // while decoding the response body, maps to OTHER.
        when (exception) {
            is SocketTimeoutException -> {
                buildErrorResponse(RequestErrorType.TIMEOUT)
            }
            is ConnectException -> {
                buildErrorResponse(RequestErrorType.SERVER_CONNECTION_FAILURE)
            }
            is UnknownHostException -> {
                buildErrorResponse(RequestErrorType.NO_NETWORK_CONNECTION)
            }
            else -> {
                buildErrorResponse(RequestErrorType.OTHER)
            }
        }
    }

    if (response?.error != null) {
        // Transport errors are fatal only for ONLINE licenses; a HYBRID license falls through to
        // the access check below.
        if (payload.type == LicenseType.ONLINE) {
            when (response.error.type) {
                RequestErrorType.TIMEOUT -> {
                    throw InvalidLicenseException(
                        "Coach-AI engine cannot be initialized. Failed to validate license, cause: timeout.",
                        LicenseError.TIMEOUT
                    )
                }
                RequestErrorType.SERVER_CONNECTION_FAILURE -> {
                    throw InvalidLicenseException(
                        "Coach-AI engine cannot be initialized. Failed to validate license, cause: could not connect to server.",
                        LicenseError.SERVER_CONNECTION_FAILURE
                    )
                }
                RequestErrorType.NO_NETWORK_CONNECTION -> {
                    throw InvalidLicenseException(
                        "Coach-AI engine cannot be initialized. Failed to validate license, cause: internet connection appears to be offline.",
                        LicenseError.NO_NETWORK_CONNECTION
                    )
                }
                RequestErrorType.OTHER -> {
                    throw InvalidLicenseException(
                        "License is invalid. The Coach-AI engine was not initialized." +
                                " Expect subsequent failures.", LicenseError.SERVER_ERROR
                    )
                }
            }
        }
    }

    val access = response?.data?.payload?.access
    // Throws when access isn't GRANTED, unless the request failed and left access null. Example:
    // HYBRID with a timeout has error set and access null, so (false || false) lets it pass; a
    // successful reply with null access, or any reply whose access is not GRANTED, throws
    // ACCESS_NOT_GRANTED.
    if (access != ResponseAccess.GRANTED && (access != null || response?.error == null)) {
        throw InvalidLicenseException(
            "Coach-AI engine cannot be initialized. Failed to validate license, cause: access not granted.",
            LicenseError.ACCESS_NOT_GRANTED
        )
    }
}

@Throws(InvalidLicenseException::class)
fun verifyLicense(
    publicKey: String,
    token: String,
    appId: String?,
    deviceId: String?
) {
    // Positional destructuring: the message's first component is its payload, and the payload's
    // first three components are read as expiration date, type and allowed app ids, so reordering
    // those properties changes what is checked.
    val (payload) = verifySignature(publicKey, token)
    val (expirationDate, type, allowedAppIds) = payload

    verifyExpirationDate(expirationDate)

    // A null or empty list disables the app-id check, accepting any appId, including null.
    if (allowedAppIds != null && allowedAppIds.isNotEmpty())
        verifyAppIds(allowedAppIds, appId)

    // Other license types skip the network call, so deviceId is ignored for them.
    if (type == LicenseType.ONLINE || type == LicenseType.HYBRID) {
        verifyOnline(payload, deviceId)
    }
}

package com.rennorel.engine.licensing

import kotlinx.serialization.Serializable

/**
 * The decoded license token: the payload and its signature (one byte, 0..255, per entry).
 */
@Serializable
data class LicenseInformationPayloadMessage(
    val payload: Payload,
    val signature: IntArray
)

/*
 * Holds license data that kotlinx.serialization can encode and decode, where only the expiration
 * date must be given.
 */
package com.rennorel.engine.licensing

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.serializers.LocalDateTimeIso8601Serializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The expiration date is encoded as an ISO 8601 string, and fields missing when decoding fall back
 * to LicenseType.DEFAULT, DEFAULT_UUID or null.
 */
@Serializable
data class Payload(
    @Serializable (with = LocalDateTimeIso8601Serializer::class)
    val expirationDate: LocalDateTime,
    val type: LicenseType = LicenseType.DEFAULT,
    val appIds: List<String>? = null,
    val uuid: String = DEFAULT_UUID,
    val verificationUrl: String? = null,
    val info: Map<String, JsonElement>? = null
)

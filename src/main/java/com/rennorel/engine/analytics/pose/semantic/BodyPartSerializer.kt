/*
 * Converts a BodyPart to and from a single string. serialize writes value.name. deserialize looks
 * the string up in BodyPartRegistry and throws IllegalArgumentException when there is no entry, so
 * a part round-trips only if the registry holds it under the same string its name produces.
 */
package com.rennorel.engine.analytics.pose.semantic

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * kotlinx.serialization を経由して [BodyPart] を [String] 型にコンバートするためのシリアライザ.
 *
 * @see BodyPartRegistry
 */
object BodyPartSerializer : KSerializer<BodyPart> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("bodyPart", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): BodyPart {
        val decoded = decoder.decodeString()
        return BodyPartRegistry[decoded]
            ?: throw IllegalArgumentException("$decoded not registered as BodyPart")
    }

    override fun serialize(encoder: Encoder, value: BodyPart) {
        encoder.encodeString(value.name)
    }
}

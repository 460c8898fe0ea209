/*
 * Writes any Number as a double and reads it back as a Double, so a Measurement built from the Int
 * 5 decodes holding 5.0 and no longer equals the original.
 */
package com.rennorel.engine.utils.units

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object NumberSerializer : KSerializer<Number> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Number", PrimitiveKind.DOUBLE)
    override fun deserialize(decoder: Decoder): Number = decoder.decodeDouble()
    override fun serialize(encoder: Encoder, value: Number) = encoder.encodeDouble(value.toDouble())
}

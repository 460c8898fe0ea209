/*
 * Wraps one configured Cbor instance so the same codec serves as a text format through hex strings
 * and as a binary format through raw bytes. Codec.buildFor creates it for the CBOR format, and the
 * inner Cbor instance reuses the supplied serializers module.
 */
package com.rennorel.engine.recording.internal

import com.rennorel.engine.recording.extension.EventRecordingFormat
import kotlinx.serialization.BinaryFormat
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.cbor.Cbor
import kotlinx.serialization.decodeFromHexString
import kotlinx.serialization.encodeToHexString
import kotlinx.serialization.modules.SerializersModule

internal class CborCodec(override val serializersModule: SerializersModule) : Codec, BinaryFormat {
    override val format: EventRecordingFormat = EventRecordingFormat.CBOR
    val cbor = Cbor {
        // Decoding skips unknown keys, and encoding still writes properties that equal their
        // defaults.
        ignoreUnknownKeys = true
        encodeDefaults = true
        // The qualified this selects the codec's module, since an unqualified name would resolve
        // to the builder's own property.
        serializersModule = this@CborCodec.serializersModule
    }

    /**
     * Surrounding whitespace is trimmed before hex decoding, so input with a trailing newline
     * still decodes.
     */
    override fun <T> decodeFromString(
        deserializer: DeserializationStrategy<T>,
        string: String
    ): T = cbor.decodeFromHexString(deserializer, string.trim())

    override fun <T> encodeToString(
        serializer: SerializationStrategy<T>,
        value: T
    ): String = cbor.encodeToHexString(serializer, value).trim()

    override fun <T> decodeFromByteArray(
        deserializer: DeserializationStrategy<T>,
        bytes: ByteArray
    ): T = cbor.decodeFromByteArray(deserializer, bytes)

    override fun <T> encodeToByteArray(
        serializer: SerializationStrategy<T>,
        value: T
    ): ByteArray = cbor.encodeToByteArray(serializer, value)
}

/*
 * Encodes and decodes values as protocol buffers, either as raw byte arrays or as hex strings so
 * binary records can travel as text; every call goes through one ProtoBuf instance built from the
 * given serializers module.
 */
package com.rennorel.engine.recording.internal

import com.rennorel.engine.recording.extension.EventRecordingFormat
import kotlinx.serialization.BinaryFormat
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.decodeFromHexString
import kotlinx.serialization.encodeToHexString
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.protobuf.ProtoBuf

class ProtoBufCodec(override val serializersModule: SerializersModule) : Codec, BinaryFormat {
    override val format = EventRecordingFormat.PROTOBUF

    val protoBuf = ProtoBuf {
        // Fields still at their default values are left out of the output, so decoding relies on
        // the same defaults.
        encodeDefaults = false
        serializersModule = this@ProtoBufCodec.serializersModule
    }

    override fun <T> decodeFromString(
        deserializer: DeserializationStrategy<T>,
        string: String
    ): T {
        // Surrounding whitespace, such as a trailing newline, is removed before hex decoding.
        return protoBuf.decodeFromHexString(deserializer, string.trim())
    }

    override fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String {
        return protoBuf.encodeToHexString(serializer, value).trim()
    }

    override fun <T> decodeFromByteArray(deserializer: DeserializationStrategy<T>, bytes: ByteArray): T {
        return protoBuf.decodeFromByteArray(deserializer, bytes)
    }

    override fun <T> encodeToByteArray(serializer: SerializationStrategy<T>, value: T): ByteArray {
        return protoBuf.encodeToByteArray(serializer, value)
    }
}

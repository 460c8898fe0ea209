/*
 * Converts records to and from hex-encoded CBOR text using separate decoding and encoding Cbor
 * instances, whose serializer modules are handed to RecordingConverter. Decoding yields this
 * package's Record, while encoding takes the Record type from the record package.
 */
package com.rennorel.engine.recording.internal

import kotlinx.serialization.cbor.Cbor
import kotlinx.serialization.decodeFromHexString
import kotlinx.serialization.encodeToHexString
import kotlinx.serialization.modules.SerializersModule

/**
 * CBOR - Concise Binary Object Representation encoder/decoder
 */
internal class CborRecordingConverter(
    private val decoder: Cbor,
    private val encoder: Cbor,
) : RecordingConverter(decoder.serializersModule, encoder.serializersModule) {
    /**
     * Default setup: the decoder ignores unknown keys, and the encoder uses Cbor.Default, which
     * omits default-valued properties.
     */
    constructor() : this(
        decoder = Cbor { ignoreUnknownKeys = true },
        encoder = Cbor.Default
    )

    constructor(
        decoderSerializerModules: SerializersModule,
        encoderSerializerModules: SerializersModule
    ) : this(
        decoder = Cbor {
            serializersModule = decoderSerializerModules
            ignoreUnknownKeys = true
        },
        encoder = Cbor {
            serializersModule = encoderSerializerModules
            // Unlike the no-argument constructor, this encoder writes properties even when they
            // equal their defaults.
            encodeDefaults = true
        }
    )

    override fun decodeRecord(record: String): Record {
        return decoder.decodeFromHexString(Record.serializer(), record)
    }

    override fun encodeRecord(record: com.rennorel.engine.recording.record.Record): String {
        return encoder.encodeToHexString(com.rennorel.engine.recording.record.Record.serializer(), record)
    }
}

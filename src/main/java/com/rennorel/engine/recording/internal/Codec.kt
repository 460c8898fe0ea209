/*
 * A sealed text-format contract that also reports its recording format. The first buildFor maps
 * each format value to its codec, all built with the given serializers module.
 */
package com.rennorel.engine.recording.internal

import com.rennorel.engine.recording.extension.EventRecordingFormat
import kotlinx.serialization.StringFormat
import kotlinx.serialization.modules.SerializersModule

sealed interface Codec : StringFormat {
    val format: EventRecordingFormat

    companion object {

        fun buildFor(
            format: EventRecordingFormat,
            serializersModule: SerializersModule
        ): Codec {
            return when (format) {
                EventRecordingFormat.CBOR -> CborCodec(serializersModule)
                EventRecordingFormat.JSON -> JsonCodec(serializersModule)
                EventRecordingFormat.PROTOBUF -> ProtoBufCodec(serializersModule)
            }
        }

        /**
         * The name is upper-cased before valueOf, so "json" selects JSON. A name matching no
         * format throws IllegalArgumentException.
         */
        fun buildFor(stringFormat: String, serializersModule: SerializersModule): Codec =
            buildFor(format = EventRecordingFormat.valueOf(stringFormat.uppercase()), serializersModule)
    }
}

/*
 * Turns values into JSON text and back with one Json instance built from the given serializers
 * module, and reports itself as the JSON recording format.
 */
package com.rennorel.engine.recording.internal

import com.rennorel.engine.recording.extension.EventRecordingFormat
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

class JsonCodec(override val serializersModule: SerializersModule) : Codec {
    override val format = EventRecordingFormat.JSON

    val json = Json {
        // Polymorphic objects carry their subtype name under this key.
        classDiscriminator = "_type"
        isLenient = false
        // Keys with no matching field are skipped when decoding instead of failing.
        ignoreUnknownKeys = true
        // NaN and infinite values are written and read instead of throwing.
        allowSpecialFloatingPointValues = true
        encodeDefaults = true
        serializersModule = this@JsonCodec.serializersModule
    }

    override fun <T> decodeFromString(
        deserializer: DeserializationStrategy<T>,
        string: String
    ): T {
        return json.decodeFromString(deserializer, string)
    }

    override fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String {
        return json.encodeToString(serializer, value)
    }
}

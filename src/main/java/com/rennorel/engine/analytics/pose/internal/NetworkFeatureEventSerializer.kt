/*
 * Encodes and decodes NetworkFeatureEvent by hand through a class descriptor whose elements come
 * from NetworkFeatureEventDescriptorElements. serialize writes seven fields at fixed indices 0 to
 * 6. deserialize reads them back in whatever order the decoder reports. The indices used here must
 * therefore match the descriptor's element order.
 */
package com.rennorel.engine.analytics.pose.internal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.FloatArraySerializer
import kotlinx.serialization.builtins.IntArraySerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * Writes a [NetworkFeatureEvent] with the elements of [NetworkFeatureEventDescriptorElements]: the
 * type as its Int value, the feature maps, the timestamp and the model name. The uid is not written,
 * so a decoded event draws a new one.
 */
object NetworkFeatureEventSerializer : KSerializer<NetworkFeatureEvent> {
    /**
     * The builder action supplies the element names and kinds that indices 0 to 6 refer to in both
     * directions.
     */
    override val descriptor =
        buildClassSerialDescriptor("NetworkFeatureEvent", builderAction = NetworkFeatureEventDescriptorElements)

    /**
     * Built once and shared by serialize and deserialize. The IntArray map serializer serves both
     * shapes and strides.
     */
    private val floatArrays = MapSerializer(String.serializer(), FloatArraySerializer())
    private val intArrays = MapSerializer(String.serializer(), IntArraySerializer())
    private val strings = MapSerializer(String.serializer(), String.serializer())

    override fun serialize(encoder: Encoder, value: NetworkFeatureEvent) = encoder.encodeStructure(descriptor) {
        // The enum is written as its Int value, and fromInt maps it back when decoding.
        encodeIntElement(descriptor, 0, value.type.value)
        encodeSerializableElement(descriptor, 1, floatArrays, value.floatArrayMap)
        encodeSerializableElement(descriptor, 2, intArrays, value.shapeMap)
        encodeSerializableElement(descriptor, 3, strings, value.shapeFormatMap)
        encodeSerializableElement(descriptor, 4, intArrays, value.stridesMap)
        encodeDoubleElement(descriptor, 5, value.timestamp)
        encodeStringElement(descriptor, 6, value.modelName)
    }

    /**
     * Each field starts at a default, so an element missing from the input leaves type 0, empty
     * maps and timestamp 0.0.
     */
    override fun deserialize(decoder: Decoder): NetworkFeatureEvent = decoder.decodeStructure(descriptor) {
        var type = 0
        var data = emptyMap<String, FloatArray>()
        var shapes = emptyMap<String, IntArray>()
        var formats = emptyMap<String, String>()
        var strides = emptyMap<String, IntArray>()
        var timestamp = 0.0
        var modelName = ""
        // Looping until DECODE_DONE lets formats that reorder or omit elements still decode.
        while (true) {
            // An index outside 0 to 6 throws IllegalStateException through error.
            when (val index = decodeElementIndex(descriptor)) {
                0 -> type = decodeIntElement(descriptor, 0)
                1 -> data = decodeSerializableElement(descriptor, 1, floatArrays)
                2 -> shapes = decodeSerializableElement(descriptor, 2, intArrays)
                3 -> formats = decodeSerializableElement(descriptor, 3, strings)
                4 -> strides = decodeSerializableElement(descriptor, 4, intArrays)
                5 -> timestamp = decodeDoubleElement(descriptor, 5)
                6 -> modelName = decodeStringElement(descriptor, 6)
                CompositeDecoder.DECODE_DONE -> break
                else -> error("Unexpected index $index")
            }
        }
        // The arguments are positional, and here formats are passed before shapes, unlike the
        // order of the element indices.
        NetworkFeatureEvent(modelName, NetworkFeatureEventType.fromInt(type), data, formats, shapes, strides, timestamp)
    }
}

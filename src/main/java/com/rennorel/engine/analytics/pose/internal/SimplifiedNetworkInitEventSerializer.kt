/*
 * Serializes SimplifiedNetworkInitEvent as a two-element structure: the PoseActionModel identifier
 * at index 0 and the timestamp at index 1. serialize and deserialize share one descriptor, so the
 * two index assignments must stay aligned with its element order.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.models.PoseActionModel
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * Writes a [SimplifiedNetworkInitEvent] as its model identifier and timestamp; the uid is not
 * written, so a decoded event draws a new one.
 */
object SimplifiedNetworkInitEventSerializer : KSerializer<SimplifiedNetworkInitEvent> {
    override val descriptor = buildClassSerialDescriptor("SimplifiedNetworkInitEvent") {
        // Reuses the PoseActionModel descriptor so the nested element is described the same way as
        // the model's own serialization.
        element("modelIdentifier", PoseActionModel.serializer().descriptor)
        element<Double>("timestamp")
    }

    override fun serialize(encoder: Encoder, value: SimplifiedNetworkInitEvent) = encoder.encodeStructure(descriptor) {
        encodeSerializableElement(descriptor, 0, PoseActionModel.serializer(), value.modelIdentifier)
        encodeDoubleElement(descriptor, 1, value.timestamp)
    }

    override fun deserialize(decoder: Decoder): SimplifiedNetworkInitEvent = decoder.decodeStructure(descriptor) {
        // model starts null so that its absence can be detected, while timestamp falls back to 0.0
        // when missing.
        var model: PoseActionModel? = null
        var timestamp = 0.0
        while (true) {
            // Elements may arrive in any order; an unknown index throws IllegalStateException
            // through error.
            when (val index = decodeElementIndex(descriptor)) {
                0 -> model = decodeSerializableElement(descriptor, 0, PoseActionModel.serializer())
                1 -> timestamp = decodeDoubleElement(descriptor, 1)
                CompositeDecoder.DECODE_DONE -> break
                else -> error("Unexpected index $index")
            }
        }
        // Fails with IllegalArgumentException carrying that message when no model element was
        // read.
        SimplifiedNetworkInitEvent(requireNotNull(model) { "modelIdentifier missing" }, timestamp)
    }
}

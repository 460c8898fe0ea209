/*
 * Uses the same pattern for video sources. A marker object serializes itself as an empty structure
 * named after VideoSource and decodes back to its one instance, so no state travels with it.
 */
package com.rennorel.engine.recording.serialization

import com.rennorel.engine.camera.VideoSource
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = SerializableVideoSource::class)
internal object SerializableVideoSource : KSerializer<SerializableVideoSource> {

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor(VideoSource::class.qualifiedName!!)

    override fun deserialize(decoder: Decoder): SerializableVideoSource =
        decoder.beginStructure(descriptor).run {
            // The structure is closed before the singleton is returned, so the decoder moves past
            // the empty object.
            return@run SerializableVideoSource.also {
                endStructure(descriptor)
            }
        }

    override fun serialize(encoder: Encoder, value: SerializableVideoSource) {
        encoder.beginStructure(descriptor).run {
            endStructure(descriptor)
        }
    }
}

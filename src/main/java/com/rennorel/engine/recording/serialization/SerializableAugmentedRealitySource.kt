/*
 * Lets a marker object stand for an augmented reality source in serialized data. The object is its
 * own serializer: it writes an empty structure and reads one back as the same single instance. The
 * serial name is taken from AugmentedRealitySource, so encoded data carries that class name but no
 * fields.
 */
package com.rennorel.engine.recording.serialization

import com.rennorel.engine.ar.AugmentedRealitySource
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = SerializableAugmentedRealitySource::class)
internal object SerializableAugmentedRealitySource : KSerializer<SerializableAugmentedRealitySource> {

    /**
     * The descriptor has no elements, so the structure is always empty; the !! throws if the class
     * has no qualified name.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor(AugmentedRealitySource::class.qualifiedName!!)

    override fun deserialize(decoder: Decoder): SerializableAugmentedRealitySource =
        decoder.beginStructure(descriptor).run {
            // Nothing is decoded: the structure is closed and the singleton is returned.
            return@run SerializableAugmentedRealitySource.also {
                endStructure(descriptor)
            }
        }

    override fun serialize(encoder: Encoder, value: SerializableAugmentedRealitySource) {
        encoder.beginStructure(descriptor).run {
            endStructure(descriptor)
        }
    }
}

/*
 * Converts SerializedARFrame values to and from a kotlinx.serialization structure with five
 * elements: camera, rotation, timestamp, trackablePlanes and uid. Both directions address elements
 * through the ordinals of the private Index enum, and the plane list hands each entry to
 * ARPlaneSerializer. Decoding accepts the elements in any order and fills a fallback for every one
 * except camera, whose absence fails the decode.
 */
package com.rennorel.engine.ar.serialization

import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.ARPlane
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object ARFrameSerializer : KSerializer<SerializedARFrame> {
    /**
     * Declaration order fixes element indices 0 to 4; the serial name is ARFrame's qualified name,
     * not SerializedARFrame's.
     */
    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor(ARFrame::class.qualifiedName!!) {
            element("camera", Camera.serializer().descriptor)
            element("rotation", Rotation.serializer().descriptor)
            element("timestamp", Double.serializer().descriptor)
            element("trackablePlanes", ListSerializer(ARPlaneSerializer).descriptor)
            element("uid", Long.serializer().descriptor)
        }

    override fun deserialize(decoder: Decoder): SerializedARFrame {
        return decoder.decodeStructure(descriptor) {
            // Fallbacks for absent elements: the timestamp becomes the monotonic clock reading
            // taken at decode time, planes an empty list, rotation Rotate90Degree and uid -1.
            var timestamp: Double = monotonicTimeFraction()
            var trackablePlanes: Collection<ARPlane> = listOf()
            var rotation: Rotation = Rotation.Rotate90Degree
            var camera: Camera? = null
            var uid: Long = -1

            while (true) {
                // A repeated element overwrites its earlier value. Any index outside 0 to 4, such
                // as CompositeDecoder.UNKNOWN_NAME for an unrecognized key, reaches the else
                // branch and throws.
                when (val index: Int = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break

                    Index.timestamp.ordinal -> timestamp = decodeDoubleElement(descriptor, index)
                    Index.camera.ordinal -> camera = decodeSerializableElement(descriptor, index, Camera.serializer())
                    Index.rotation.ordinal -> rotation = decodeSerializableElement(descriptor, index, Rotation.serializer())
                    Index.trackablePlanes.ordinal -> trackablePlanes = decodeSerializableElement(descriptor, index, ListSerializer(ARPlaneSerializer))
                    Index.uid.ordinal -> uid = decodeLongElement(descriptor, index)

                    else -> throw SerializationException("Unknown index $index")
                }
            }

            // The null check also lets the compiler treat camera as non-null in the constructor
            // call below.
            if (camera == null) {
                throw SerializationException("ARFrame requires camera")
            }

            SerializedARFrame(camera, rotation, timestamp, trackablePlanes, uid)
        }
    }

    override fun serialize(encoder: Encoder, value: SerializedARFrame) {
        encoder.encodeStructure(descriptor) {
            encodeDoubleElement(descriptor, Index.timestamp.ordinal, value.timestamp)
            encodeSerializableElement(descriptor, Index.camera.ordinal, Camera.serializer(), value.camera)
            encodeSerializableElement(descriptor, Index.rotation.ordinal, Rotation.serializer(), value.rotation)
            // trackablePlanes is a Collection, so it is turned into a List to match
            // ListSerializer.
            encodeSerializableElement(descriptor, Index.trackablePlanes.ordinal, ListSerializer(ARPlaneSerializer), value.trackablePlanes.toList())
            encodeLongElement(descriptor, Index.uid.ordinal, value.uid)
        }
    }

    /**
     * Ordinals must mirror the descriptor's element order, since encode and decode identify
     * elements only by these ordinals; reordering one side alone swaps fields.
     */
    private enum class Index {
        camera,
        rotation,
        timestamp,
        trackablePlanes,
        uid,
    }
}

/*
 * Encodes and decodes SerializedCameraFrame as a four-field structure: camera, rotation, timestamp
 * and uid. The private enum's ordinals serve as the element indices for both the descriptor and
 * the encode/decode calls. Decoding accepts fields in any order and fills in defaults for missing
 * ones. Only camera is mandatory. Encoding always writes all four fields.
 */
package com.rennorel.engine.camera.serialization

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object CameraFrameSerializer : KSerializer<SerializedCameraFrame> {
    /**
     * Ordinals double as descriptor element indices, so this order must match the element() calls
     * below, from camera at 0 to uid at 3.
     */
    private enum class Fields {
        camera,
        rotation,
        timestamp,
        uid,
    }

    /**
     * Named after CameraFrame's qualified name even though it describes SerializedCameraFrame.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(CameraFrame::class.qualifiedName!!) {
        element(Fields.camera.name, Camera.serializer().descriptor)
        element(Fields.rotation.name, Rotation.serializer().descriptor)
        element(Fields.timestamp.name, Double.serializer().descriptor)
        element(Fields.uid.name, Long.serializer().descriptor)
    }

    override fun deserialize(decoder: Decoder): SerializedCameraFrame {
        val dec: CompositeDecoder = decoder.beginStructure(descriptor)

        // Set defaults for optional fields
        var ts = monotonicTimeFraction()
        // If the input has only camera and uid, the timestamp becomes the monotonic time at decode
        // and the rotation falls back to this value.
        var rotation = Rotation.Rotate90Degree
        var camera: Camera? = null
        // A missing uid leaves -1.
        var uid = -1L

        // Read elements until the decoder reports the end of the structure
        loop@while (true) {
            // Indices come back in whatever order the format yields them, so a repeated field
            // simply overwrites the earlier value.
            when (val index = dec.decodeElementIndex(descriptor)) {
                // Cycle end
                CompositeDecoder.DECODE_DONE -> break@loop

                // Decode each known field by its ordinal
                Fields.camera.ordinal -> {
                    camera = dec.decodeSerializableElement(descriptor, index, Camera.serializer())
                }
                Fields.rotation.ordinal -> {
                    rotation = dec.decodeSerializableElement(descriptor, index, Rotation.serializer())
                }
                Fields.timestamp.ordinal -> {
                    ts = dec.decodeDoubleElement(descriptor, index)
                }
                Fields.uid.ordinal -> {
                    uid = dec.decodeLongElement(descriptor, index)
                }

                // Index outside the known fields
                else -> throw SerializationException("Unknown index $index")
            }
        }

        // Camera has no default, so input lacking it is rejected before any frame is built.
        if (camera == null) {
            throw SerializationException("CameraFrame requires a camera")
        }

        // Built before endStructure, so a failure in endStructure still discards the frame.
        val frame = SerializedCameraFrame(
            camera = camera,
            rotation = rotation,
            timestamp = ts,
            uid = uid,
        )

        // Cleanup
        dec.endStructure(descriptor)

        return frame
    }

    /**
     * Writes every field on each call, so an encoded frame always carries an explicit timestamp
     * and uid.
     */
    override fun serialize(encoder: Encoder, value: SerializedCameraFrame) {
        val enc: CompositeEncoder = encoder.beginStructure(descriptor)

        // Filling fields one by one
        enc.encodeSerializableElement(descriptor, Fields.camera.ordinal, Camera.serializer(), value.camera)
        enc.encodeSerializableElement(descriptor, Fields.rotation.ordinal, Rotation.serializer(), value.rotation)
        enc.encodeDoubleElement(descriptor, Fields.timestamp.ordinal, value.timestamp)
        enc.encodeLongElement(descriptor, Fields.uid.ordinal, value.uid)

        // Cleanup
        enc.endStructure(descriptor)
    }
}

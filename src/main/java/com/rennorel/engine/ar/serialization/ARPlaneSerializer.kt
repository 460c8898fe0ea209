/*
 * Converts ARPlane values to and from a kotlinx.serialization structure with eight elements,
 * declared in alphabetical order and addressed by the ordinals of the private Index enum. Encoding
 * reads the plane's pose, the anchor's pose, and the Float3 forms of extent, geometry, location
 * and relative center. Decoding collects the same eight elements in any order and requires all of
 * them. It then rebuilds a SerializedARPlane whose anchor is a StaticAnchor made from the decoded
 * matrix.
 */
package com.rennorel.engine.ar.serialization

import com.rennorel.engine.ar.ARPlane
import com.rennorel.engine.ar.ARPlaneAlignment
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.shape.StaticAnchor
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

public object ARPlaneSerializer : KSerializer<ARPlane> {
    /**
     * Element declaration order fixes indices 0 to 7 and must match the Index enum, so a new
     * element needs an entry in both places at the same position.
     */
    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor(ARPlane::class.qualifiedName!!) {
            element("alignment", ARPlaneAlignment.serializer().descriptor)
            element("anchor", Float4x4.serializer().descriptor)
            element("extent", Float3.serializer().descriptor)
            element("geometry", ListSerializer(Float3.serializer()).descriptor)
            element("location", Float3.serializer().descriptor)
            element("pose", Float4x4.serializer().descriptor)
            element("relativeCenter", Float3.serializer().descriptor)
            element("size", Float.serializer().descriptor)
        }

    override fun deserialize(decoder: Decoder): ARPlane {
        return decoder.decodeStructure(descriptor) {
            // Each slot starts null so the checks after the loop can tell a missing element from a
            // decoded one; unlike ARFrameSerializer, no element here has a fallback.
            var size: Float? = null
            var alignment: ARPlaneAlignment? = null
            var location: Float3? = null
            var extent: Float3? = null
            var geometry: List<Float3>? = null
            var anchor: Float4x4? = null
            var pose: Float4x4? = null
            var relativeCenter: Float3? = null

            while (true) {
                // A repeated element overwrites its earlier value; any index outside 0 to 7, such
                // as CompositeDecoder.UNKNOWN_NAME, throws from the else branch.
                when (val index: Int = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break

                    Index.alignment.ordinal -> alignment = decodeSerializableElement(descriptor, index, ARPlaneAlignment.serializer())
                    Index.anchor.ordinal -> anchor = decodeSerializableElement(descriptor, index, Float4x4.serializer())
                    Index.extent.ordinal -> extent = decodeSerializableElement(descriptor, index, Float3.serializer())
                    Index.geometry.ordinal -> geometry = decodeSerializableElement(descriptor, index, ListSerializer(Float3.serializer()))
                    Index.location.ordinal -> location = decodeSerializableElement(descriptor, index, Float3.serializer())
                    Index.pose.ordinal -> pose = decodeSerializableElement(descriptor, index, Float4x4.serializer())
                    Index.relativeCenter.ordinal -> relativeCenter = decodeSerializableElement(descriptor, index, Float3.serializer())
                    Index.size.ordinal -> size = decodeFloatElement(descriptor, index)

                    else -> throw SerializationException("Unknown index $index")
                }
            }

            // Checks run in Index order and stop at the first gap, so input lacking both anchor
            // and size fails with "ARPlane requires anchor". Each check that passes also lets the
            // compiler treat that value as non-null below.
            if (alignment == null)  {
                throw SerializationException("ARPlane requires alignment")
            }

            if (anchor == null)  {
                throw SerializationException("ARPlane requires anchor")
            }

            if (extent == null) {
                throw SerializationException("ARPlane requires extent")
            }

            if (geometry == null) {
                throw SerializationException("ARPlane requires geometry")
            }

            if (location == null) {
                throw SerializationException("ARPlane requires location")
            }

            if (pose == null) {
                throw SerializationException("ARPlane requires pose")
            }

            if (relativeCenter == null) {
                throw SerializationException("ARPlane requires relativeCenter")
            }

            if (size == null) {
                throw SerializationException("ARPlane requires size")
            }

            // The anchor matrix is wrapped in a StaticAnchor, so whatever anchor type the encoded
            // plane had, the decoded plane carries a StaticAnchor built from that matrix.
            SerializedARPlane(size, extent, location, StaticAnchor(anchor), relativeCenter, geometry, pose, alignment)
        }
    }

    override fun serialize(encoder: Encoder, value: ARPlane) {
        encoder.encodeStructure(descriptor) {
            // Only the anchor's pose matrix is written, so nothing else about the anchor survives
            // a round trip. Writes here follow a different order than the descriptor, which does
            // not change any index because each call names its own.
            encodeSerializableElement(descriptor, Index.anchor.ordinal, Float4x4.serializer(), value.anchor.pose)
            encodeSerializableElement(descriptor, Index.alignment.ordinal, ARPlaneAlignment.serializer(), value.alignment)
            encodeSerializableElement(descriptor, Index.extent.ordinal, Float3.serializer(), value.float3Extent)
            encodeSerializableElement(descriptor, Index.geometry.ordinal, ListSerializer(Float3.serializer()), value.float3Geometry)
            encodeSerializableElement(descriptor, Index.location.ordinal, Float3.serializer(), value.float3Location)
            encodeSerializableElement(descriptor, Index.pose.ordinal, Float4x4.serializer(), value.pose)
            encodeSerializableElement(descriptor, Index.relativeCenter.ordinal, Float3.serializer(), value.float3RelativeCenter)
            encodeFloatElement(descriptor, Index.size.ordinal, value.size)
        }
    }

    /**
     * Ordinals 0 to 7 mirror the descriptor's alphabetical element order; both directions identify
     * elements only through them.
     */
    private enum class Index {
        alignment,
        anchor,
        extent,
        geometry,
        location,
        pose,
        relativeCenter,
        size,
    }
}

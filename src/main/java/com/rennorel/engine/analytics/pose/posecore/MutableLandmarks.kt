/*
 * Holds landmarks in a flat float array that callers write in place, with metadata and transform
 * that can be replaced. The constructors either allocate fresh storage through createStorage or
 * copy an existing Landmarks' storage array and transform matrix, so later edits to those never
 * reach the source. copyInto moves whole objects between instances, and appendTransform composes
 * rotations onto the transform.
 */
package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import kotlinx.serialization.Serializable

/**
 * The [Landmarks] whose storage is written in place and whose metadata and transform can be replaced.
 */
@Serializable
class MutableLandmarks(
    override val numObjects: Int,
    override val numLandmarks: Int,
    override val channelFormat: ChannelFormat,
    override val storage: FloatArray,
    override var metadata: LandmarkModelMetadata,
    override var transform: Float4x4 = Float4x4.identity,
    override val objectPropertyFormat: LandmarkObjectPropertyFormat = LandmarkObjectPropertyFormat.default,
) : Landmarks() {

    /** Allocates the storage for [numObjects] objects of [numLandmarks] landmarks (see [Landmarks.createStorage]). */
    constructor(
        numObjects: Int,
        numLandmarks: Int,
        channelFormat: ChannelFormat,
        metadata: LandmarkModelMetadata,
        transform: Float4x4,
        objectPropertyFormat: LandmarkObjectPropertyFormat = LandmarkObjectPropertyFormat.default,
    ) : this(
        numObjects, numLandmarks, channelFormat,
        createStorage(numObjects, numLandmarks, channelFormat, objectPropertyFormat),
        metadata, transform, objectPropertyFormat
    )

    /** A copy of [landmarks] with its own storage. */
    constructor(landmarks: Landmarks) : this(
        landmarks.numObjects, landmarks.numLandmarks, landmarks.channelFormat, landmarks.storage.copyOf(),
        landmarks.metadata, Float4x4(landmarks.transform.m.copyOf()), landmarks.objectPropertyFormat
    )

    /** Copies the headers and landmarks of [count] objects from [srcObjectIdx] on into [destination] at [dstObjectIdx]. */
    fun copyInto(srcObjectIdx: Int, dstObjectIdx: Int, count: Int, destination: MutableLandmarks) {
        // Copies the header range, which ends at the header offset of the object just after the
        // last one copied.
        storage.copyInto(
            destination.storage, destination.headerOffset(dstObjectIdx),
            headerOffset(srcObjectIdx), headerOffset(srcObjectIdx + count)
        )
        // The landmarks are a second range copied separately, ending at landmark 0 of object
        // srcObjectIdx + count. copyInto throws IndexOutOfBoundsException when either range does
        // not fit.
        storage.copyInto(
            destination.storage, destination.landmarkOffset(dstObjectIdx, 0),
            landmarkOffset(srcObjectIdx, 0), landmarkOffset(srcObjectIdx + count, 0)
        )
    }

    /** Applies [rotation] after the current transform; returns this. */
    fun appendTransform(rotation: Float3x3): MutableLandmarks {
        // Multiplying on the left applies the rotation after the existing transform. Calling with
        // A and then B yields B·A·T.
        transform = rotation.to4x4() * transform
        // Returning this lets calls be chained.
        return this
    }
}

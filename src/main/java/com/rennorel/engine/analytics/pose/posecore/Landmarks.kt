/*
 * Stores pose landmarks for several objects in one flat float array. The array holds a
 * fixed-length property header for each object, followed by each object's landmarks; each landmark
 * takes one channelFormat-sized run of floats whose first three values are x, y and z. The offset
 * properties and methods turn object, landmark and channel indices into array indices, and every
 * accessor, iterator and copy routine builds on them. A pending transform travels with the data:
 * toMutableLandmarksTransformed either only composes it, or bakes it into the coordinates and
 * per-object model transforms and resets it to identity, the state that isTransformApplied and
 * ensureTransformApplied test. Companion and top-level helpers size and score-initialise new
 * storage and build empty instances.
 */
package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectModelTransform
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import kotlinx.serialization.Serializable
import kotlin.math.min

/**
 * Represents an object for storing Landmarks.
 */
@Serializable(with = LandmarksSerializer::class)
public sealed class Landmarks {

    /** Number of objects in this landmarks. */
    public abstract val numObjects : Int

    /**
     * Number of landmarks in each object.
     *
     * This is guaranteed to be same for all objects, as the Landmarks object stores a 'flat'
     * representation.
     */
    public abstract val numLandmarks : Int

    /** The flat storage holding the object headers followed by the landmark channels. */
    public abstract val storage : FloatArray

    /** The metadata of this set of Landmarks. */
    public abstract val metadata : LandmarkModelMetadata

    /** The channel format of this set of landmarks. */
    public abstract val channelFormat : ChannelFormat

    /** The property format of this set of Landmarks. */
    public abstract val objectPropertyFormat : LandmarkObjectPropertyFormat

    /** 用于将这些对象的landmark通过[Float4x4]投影到不同的坐标系中。 */
    public abstract val transform : Float4x4

    /** Returns the offset in the 'header', i.e., the offset until (and excluding) Landmarks. */
    public val objectHeaderOffset: Int
        get() {
            // The headers start the array, so the header region begins at index 0 and every other
            // offset is measured from here.
            return 0
        }

    /**
     * True only for the two channel formats that supportsScore accepts; for those, the score sits
     * at channel 3 of each landmark, as createStorage assumes.
     */
    public val hasScore: Boolean
        get() {
            return supportsScore(this.channelFormat)
        }

    /**
     * Check whether ambiguity is supported by the [Landmarks.channelFormat].
     */
    public val hasAmbiguity: Boolean
        get() {
            return supportsAmbiguity(this.channelFormat)
        }

    /**
     * Each LandmarkObjectProperty is present only for versions inside its fromVersion..toVersion
     * range, and this number is what objectPropertyGetArray and the transform code test against.
     */
    public val versionNumber: Int
        get() {
            return this.objectPropertyFormat.version
        }

    /**
     * Every object has a header of the same length, so object k's header starts at k times this
     * value.
     */
    public val objectHeaderStride: Int
        get() {
            return this.objectPropertyFormat.length
        }

    /**
     * The landmark region starts right after all headers; for example, with a header length of 20
     * and 2 objects it starts at 40.
     */
    public val landmarkOffset: Int
        get() {
            return this.objectHeaderOffset + this.objectHeaderStride * this.numObjects
        }

    /**
     * With a channel size of 4 and 5 landmarks, each object's landmark block is 20 floats, so
     * object 1's block starts 20 floats after object 0's.
     */
    public val landmarkObjectStride: Int
        get() {
            return this.channelFormat.size * this.numLandmarks
        }

    /**
     * One landmark per channel group, so stepping by this value moves from one landmark to the
     * next within and across objects.
     */
    public val landmarkStride: Int
        get() {
            return this.channelFormat.size
        }

    /**
     * Passing numObjects as objectIdx gives the end of the header region, which the range copy
     * uses as an exclusive end index.
     */
    public fun headerOffset(objectIdx: Int): Int {
        // 属性数据
        return this.objectHeaderOffset + objectIdx * this.objectHeaderStride
    }

    /**
     * Worked example with landmarkOffset 40, object stride 20 and channel size 4: object 1,
     * landmark 2 gives 40 + 20 + 8 = 68, where its x value lives.
     */
    public fun landmarkOffset(objectIdx: Int, landmarkIdx: Int): Int {
        // 点位数据
        return this.landmarkOffset + this.landmarkObjectStride * objectIdx + landmarkIdx * this.landmarkStride
    }

    /**
     * channelIdx is added directly, so channel 1 of the landmark above is at 69; the caller must
     * keep it below the channel size to stay inside that landmark.
     */
    public fun landmarkOffset(objectIdx: Int, landmarkIdx: Int, channelIdx: Int): Int {
        return this.landmarkOffset + this.landmarkObjectStride * objectIdx + landmarkIdx * this.landmarkStride + channelIdx
    }

    /**
     * Reads one float at the property's header offset and converts it with property.fromFloat;
     * unlike objectPropertyGetArray, this does not consult the format version.
     */
    public fun objectPropertyGet(objectIdx: Int, property: LandmarkObjectProperty): Number {
        return property.fromFloat(
            this.storage[this.objectHeaderOffset + objectIdx * this.objectHeaderStride + property.offset]
        )
    }

    /**
     * Returns a new array of property.size floats sliced from the object's header when the format
     * version carries the property.
     */
    public fun objectPropertyGetArray(objectIdx: Int, property: LandmarkObjectProperty): FloatArray {
        if (property.fromVersion <= this.versionNumber && this.versionNumber <= property.toVersion) {
            val offset = this.objectHeaderOffset + objectIdx * this.objectHeaderStride + property.offset
            return this.storage.sliceArray(offset until offset + property.size)
        } else {
            // property not present in this format version: fall back to a default value
            return when (property) {
                // A missing model transform reads as the identity matrix, so callers can multiply
                // by it without special cases; other missing properties read as zeros.
                LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
                else -> FloatArray(property.size)
            }
        }
    }

    // -----------------------------------------------------------
    // get landmarks
    // -----------------------------------------------------------

    /**
     * Retrieves the landmark vector landmarkIdx of object objectIdx
     */
    public operator fun get(objectIdx: Int, landmarkIdx: Int): Float3 {
        // The first three channels are read as x, y and z, so formats with fewer channels are
        // rejected with IllegalArgumentException.
        require(this.channelFormat.size >= 3)
        val offset = this.landmarkOffset + objectIdx * this.landmarkObjectStride + landmarkIdx * this.landmarkStride
        return make_float3(this.storage[offset], this.storage[offset + 1], this.storage[offset + 2])
    }

    public operator fun get(objectIdx: Int, landmarkIdx: Int, channelIdx: Int): Float {
        require(this.channelFormat.size >= 3)
        val offset =
            this.landmarkOffset + objectIdx * this.landmarkObjectStride + landmarkIdx * this.landmarkStride + channelIdx
        return this.storage[offset]
    }

    /**
     * Retrieves the landmark vector landmarkIdx for the first object
     */
    @Throws(IndexOutOfBoundsException::class)
    public operator fun get(landmarkIdx: Int): Float3 {
        // Only meaningful when exactly one object is stored; with zero or several objects, require
        // throws IllegalArgumentException before any read.
        require(this.numObjects == 1) { "can't get landmark. numObjects is ${this.numObjects}" }
        val offset = this.landmarkOffset + 0 * this.landmarkObjectStride + landmarkIdx * this.landmarkStride
        return make_float3(this.storage[offset], this.storage[offset + 1], this.storage[offset + 2])
    }


    /**
     * Applies a function on every vector in this Landmarks object
     *
     * @param unaryOperator function that is applied, arguments are offset, x, y, z
     */
    public fun forEachVector(unaryOperator: (Int, Float, Float, Float) -> Unit) {
        // Walks the whole landmark region of all objects in storage order, one landmark per step;
        // with zero objects the start equals the limit and the callback is never called.
        val offset = this.landmarkOffset + 0 * this.landmarkObjectStride + 0 * this.landmarkStride
        val limit =
            this.landmarkOffset + this.numObjects * this.landmarkObjectStride + 0 * this.landmarkStride
        for (i in offset until limit step this.channelFormat.size) {
            // The storage index i is passed along so the callback can reach further channels, such
            // as the score at i + 3.
            unaryOperator(i, this.storage[i], this.storage[i + 1], this.storage[i + 2])
        }
    }

    /**
     * Applies a function on every vector of the given range of objects
     *
     * @param unaryOperator function that is applied, arguments are x, y, z
     */
    public fun forEachVector(
        objectOffset: Int,
        objectCount: Int,
        unaryOperator: (Float, Float, Float) -> Unit
    ) {
        // The start is not clamped, so objectOffset must be a valid object index.
        val offset = this.landmarkOffset + objectOffset * this.landmarkObjectStride + 0 * this.landmarkStride
        // The end is clamped to numObjects: with 3 objects, objectOffset 2 and objectCount 5,
        // min(7, 3) = 3, so only object 2 is visited.
        val limit = this.landmarkOffset + min(
            objectOffset + objectCount,
            this.numObjects
        ) * this.landmarkObjectStride + 0 * this.landmarkStride
        for (i in offset until limit step this.channelFormat.size) {
            unaryOperator(this.storage[i], this.storage[i + 1], this.storage[i + 2])
        }
    }

    /**
     * Identity means the stored coordinates are already in their final space and no pending
     * transform remains.
     */
    public fun isTransformApplied(): Boolean {
        return this.transform == Float4x4.identity
    }

    public fun ensureTransformApplied() {
        // Throws IllegalArgumentException unless the transform has been baked in, for callers that
        // read coordinates directly.
        require(this.transform == Float4x4.identity) { "the transformation of this Landmarks object must be applied" }
    }

    // -----------------------------------------------------------
    // copy
    // -----------------------------------------------------------

    public fun copy(
        numObjects: Int = this.numObjects,
        numLandmarks: Int = this.numLandmarks,
        storage: FloatArray = this.storage.copyOf(),
        transform: Float4x4 = this.transform,
        metadata: LandmarkModelMetadata = this.metadata,
    ): Landmarks {
        // Channel and property formats are always kept; if numObjects or numLandmarks are changed,
        // the caller must pass storage of the matching size.
        return MutableLandmarks(
            numObjects, numLandmarks, this.channelFormat, storage, metadata, transform,
            this.objectPropertyFormat
        )
    }

    public fun copyLandmarksOfObject(objectIdx: Int): MutableLandmarks {
        // Keeps the current metadata because null is passed for newMetadata.
        return this.copyLandmarksOfObjects(objectIdx, 1, null)
    }

    public fun copyLandmarksOfObjects(
        objectOffset: Int,
        copyNumObjects: Int,
        newMetadata: LandmarkModelMetadata? = null
    ): MutableLandmarks {
        // Fresh storage is zero-filled apart from score channels set by createStorage, and is then
        // overwritten by the two block copies below.
        val newerStorage = createStorage(copyNumObjects, this.numLandmarks, this.channelFormat, this.objectPropertyFormat)
        // copy header
        this.storage.copyInto(
            newerStorage, destinationOffset = 0,
            startIndex = this.headerOffset(objectOffset),
            endIndex = this.headerOffset(objectOffset + copyNumObjects)
        )
        // copy landmark data
        this.storage.copyInto(
            newerStorage, destinationOffset = copyNumObjects * this.objectHeaderStride,
            startIndex = this.landmarkOffset(objectOffset, 0),
            endIndex = this.landmarkOffset(objectOffset + copyNumObjects, 0)
        )
        // The new object has copyNumObjects headers, so its landmark region starts at
        // copyNumObjects * objectHeaderStride, which is where the second copy wrote. The transform
        // is carried over in a new Float4x4.
        val newerLandmarks = MutableLandmarks(
            copyNumObjects, this.numLandmarks, this.channelFormat, newerStorage, newMetadata ?: this.metadata,
            Float4x4(this.transform.m),
            this.objectPropertyFormat
        )
        return newerLandmarks
    }

    // 从LandmarkObject中提取指定的对象集
    public fun copyLandmarksOfObjects(
        objectIndices: List<Int>,
        newMetadata: LandmarkModelMetadata? = null
    ): MutableLandmarks {
        // Objects are copied in list order, and a repeated index yields repeated objects; an empty
        // list gives a Landmarks with zero objects.
        val newObjectsSize = objectIndices.size
        val newerStorage = createStorage(newObjectsSize, this.numLandmarks, this.channelFormat, this.objectPropertyFormat)
        // Each selected object needs two separate copies, one for its header and one for its
        // landmark block, because headers and landmarks live in different regions.
        for (objectIdx in objectIndices.withIndex()) {
            // copy header
            this.storage.copyInto(
                newerStorage, destinationOffset = objectIdx.index * this.objectHeaderStride,
                startIndex = this.headerOffset(objectIdx.value),
                endIndex = this.headerOffset(objectIdx.value + 1)
            )
            // copy landmark data
            this.storage.copyInto(
                newerStorage,
                destinationOffset = newObjectsSize * this.objectHeaderStride + objectIdx.index * this.landmarkObjectStride,
                startIndex = this.landmarkOffset(objectIdx.value, 0),
                endIndex = this.landmarkOffset(objectIdx.value + 1, 0)
            )
        }
        // Metadata falls back to this object's metadata when newMetadata is null, as in the range
        // overload.
        val newerLandmarks = MutableLandmarks(
            newObjectsSize, this.numLandmarks, this.channelFormat, newerStorage,
            newMetadata ?: this.metadata,
            Float4x4(this.transform.m), this.objectPropertyFormat
        )
        return newerLandmarks
    }

    // -----------------------------------------------------------
    // mutable copy
    // -----------------------------------------------------------

    public fun toMutableLandmarks(): MutableLandmarks {
        // The MutableLandmarks constructor receives this object and builds the mutable form from
        // its fields.
        return MutableLandmarks(this)
    }

    public fun toMutableLandmarksTransformed(
        transform: Float4x4,
        deferTransform: Boolean = false,
        targetCoordinateSystem: NamedCoordinateSystem? = null
    ): MutableLandmarks {
        // Working on a mutable copy leaves this object unchanged even when the transform is baked
        // in.
        var mutableLandmarks = this.toMutableLandmarks()
        // The new transform is applied after the existing pending one, so a point goes through the
        // old transform first and then the new one.
        val overallTransform = transform.times(mutableLandmarks.transform)
        // Combine and set the overall transform
        mutableLandmarks.transform = overallTransform

        if (targetCoordinateSystem != null) {
            // Only the coordinate-system flag changes; the rest of the metadata is kept through
            // copy.
            val coord = LandmarkModelMetadata.Flags.setFlag(mutableLandmarks.metadata.flags, targetCoordinateSystem)
            mutableLandmarks.metadata = mutableLandmarks.metadata.copy(flags = coord)
        }

        // With deferTransform the composed matrix is only stored, and the coordinates stay as they
        // are until a later call applies it.
        if (!deferTransform && mutableLandmarks.transform != Float4x4.IDENTITY) {
            val transformValue = mutableLandmarks.transform
            // apply the (column-major) transform with perspective divide to every landmark
            for (i in mutableLandmarks.landmarkOffset(
                0,
                0
            ) until this.landmarkOffset + this.numObjects * this.landmarkObjectStride + 0 * this.landmarkStride step mutableLandmarks.channelFormat.size) {
                val storage = mutableLandmarks.storage
                val m: FloatArray = transformValue.m
                val m0 = m[0]
                val m1 = m[1]
                val m2 = m[2]
                val m3 = m[3]
                val m4 = m[4]
                val m5 = m[5]
                val m6 = m[6]
                val m7 = m[7]
                val m8 = m[8]
                val m9 = m[9]
                val m10 = m[10]
                val m11 = m[11]
                val m12 = m[12]
                val m13 = m[13]
                val m14 = m[14]
                val m15 = m[15]
                val x = storage[i]
                val y = storage[i + 1]
                val z = storage[i + 2]
                // The matrix is column-major, so m12, m13 and m14 are the translation and m3, m7,
                // m11 and m15 give w. For a pure translation w is 1, so x becomes x + m12; a w of
                // zero gives infinite or NaN coordinates under float division.
                val w = m3 * x + m7 * y + m11 * z + m15
                storage[i] = (m0 * x + m4 * y + m8 * z + m12) / w
                storage[i + 1] = (m1 * x + m5 * y + m9 * z + m13) / w
                storage[i + 2] = (m2 * x + m6 * y + m10 * z + m14) / w
            }
            // The coordinates now hold the composed transform, so the pending transform is reset
            // to identity.
            mutableLandmarks.transform = Float4x4.identity

            // Each stored model transform is right-multiplied by the inverse of the transform just
            // applied, so it still maps into the same space as before now that the coordinates
            // have moved.
            val inverse: Float4x4 = transformValue.inverse()
            for (objectIdx in 0 until mutableLandmarks.numObjects) {
                // 0x40: objects carry a model transform in their header
                if ((mutableLandmarks.metadata.flags and HasPerObjectModelTransform) == HasPerObjectModelTransform) {
                    val localToWorld =
                        Float4x4(mutableLandmarks.objectPropertyGetArray(objectIdx, LandmarkObjectProperty.ModelTransform))
                    val newTransform = localToWorld.times(inverse)
                    val newValues = newTransform.m
                    // The new matrix is written back only when this format version has a
                    // ModelTransform slot; otherwise the identity fallback result is discarded.
                    if (mutableLandmarks.versionNumber in LandmarkObjectProperty.ModelTransform.fromVersion..LandmarkObjectProperty.ModelTransform.toVersion) for (index in newValues.indices) {
                        mutableLandmarks.storage[mutableLandmarks.headerOffset(objectIdx) +
                                LandmarkObjectProperty.ModelTransform.offset + index] = newValues[index]
                    }
                }
            }
        }
        return mutableLandmarks
    }

    // serializer() (LandmarksSerializer, as the @Serializable annotation names it) is generated by
    // the serialization plugin.
    public companion object {
        /**
         * Worked example: 2 objects with a header length of 10 and 5 landmarks of channel size 4
         * need 20 + 40 = 60 floats.
         */
        public fun getRequiredStorageSize(
            numObjects: Int,
            numLandmarks: Int,
            channelFormat: ChannelFormat,
            objectPropertyFormat: LandmarkObjectPropertyFormat
        ): Int {
            return objectPropertyFormat.length * numObjects + numObjects * numLandmarks * channelFormat.size
        }

        public fun createStorage(
            numObjects: Int,
            numLandmarks: Int,
            channelFormat: ChannelFormat,
            objectPropertyFormat: LandmarkObjectPropertyFormat
        ): FloatArray {
            // A new FloatArray starts at all zeros, so headers and coordinates begin at 0.
            val storage = FloatArray(
                getRequiredStorageSize(numObjects, numLandmarks, channelFormat, objectPropertyFormat)
            )
            if (supportsScore(format = channelFormat)) {
                val channelStride = channelFormat.size
                val baseOffset = objectPropertyFormat.length * numObjects
                // The score is channel 3 of each landmark, so with baseOffset 20 and stride 4 the
                // indices set are 23, 27, 31 and so on.
                val destinationOffset = baseOffset + 3
                // The landmark region is numObjects * numLandmarks * channelStride floats, so this
                // check holds for any storage sized by getRequiredStorageSize.
                require((storage.size - baseOffset) % channelStride == 0) { "Failed to create Landmarks storage with the correct size" }
                // initialise every score channel to -1
                for (index in destinationOffset until storage.size step channelStride) {
                    storage[index] = SCORE_OF_INVALID_LANDMARK
                }
            }
            return storage
        }

    }
}

/**
 * A score of -1 marks a landmark that has not been filled in, since createStorage writes it to
 * every score channel.
 */
const val SCORE_OF_INVALID_LANDMARK = -1f

/**
 * Only the two score-carrying formats return true; any other format, including LOCATION3D, has no
 * score channel.
 */
fun supportsScore(format: ChannelFormat): Boolean =
    when (format) {
        ChannelFormat.LOCATION3D_SCORE -> true
        ChannelFormat.LOCATION3D_SCORE_AMBIGUITY -> true
        else -> false
    }

/**
 * Ambiguity is carried only by the format that also has a score, so a true result here implies a
 * true result from supportsScore.
 */
fun supportsAmbiguity(format: ChannelFormat): Boolean =
    when (format) {
        ChannelFormat.LOCATION3D_SCORE_AMBIGUITY -> true
        else -> false
    }


/**
 * Both emptyLandmarks overloads return a MutableLandmarks typed as Landmarks, and they differ only
 * in how the metadata is built.
 */
fun emptyLandmarks(namedCoordinateSystem: NamedCoordinateSystem): Landmarks = emptyMutableLandmarks(namedCoordinateSystem)
fun emptyLandmarks(flags: Long): Landmarks = emptyMutableLandmarks(flags)

/**
 * Zero objects and zero landmarks fit in an empty array under the LOCATION3D format, with the
 * coordinate system recorded in the metadata.
 */
fun emptyMutableLandmarks(namedCoordinateSystem: NamedCoordinateSystem): MutableLandmarks {
    val metadata = LandmarkModelMetadata(emptyMap(), namedCoordinateSystem)
    return MutableLandmarks(0, 0, ChannelFormat.LOCATION3D, FloatArray(0), metadata)
}

/**
 * Same as the overload above, but takes the raw metadata flags instead of a coordinate system.
 */
fun emptyMutableLandmarks(flags: Long): MutableLandmarks {
    val metadata = LandmarkModelMetadata(emptyMap(), flags)
    return MutableLandmarks(0, 0, ChannelFormat.LOCATION3D, FloatArray(0), metadata)
}

package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.analytics.pose.posecore.ChannelFormat
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.Quaternion
import com.rennorel.engine.math.make_float3
import kotlinx.serialization.Serializable

/**
 * Immutable Skeleton representation for 3D pose.
 * Kinda with a little bit of a builder-pattern taste.
 *
 * Contains skeletal data coming from predictions (or potentially augmentation).
 */
@ExperimentalCoachAPI
@Serializable
sealed class Skeleton {

    /** Number of joints */
    abstract val numJoints: Int

    /** Root position in camera's coordinate system (3 dox) */
    abstract val rootPosition: Float3

    /** Quaternion (4) x numJoints. Stored as flattened array for efficient serialization. */
    abstract val quaternions: FloatArray

    /** Bone offsets (3) x numJoints. Stored as flattened array for efficient serialization. */
    abstract val boneOffsets: FloatArray

    /** Contact scores */
    abstract val contactScores: FloatArray

    /** Label (Index in a taxonomy) */
    abstract val label: Int

    /** Get the root joint quaternion. */
    val rootQuaternion: Quaternion
        // Joint 0 is the root, and its quaternion sits at offsets 0 to 3.
        get() = getQuaternion(0)

    /**
     * Get bone offset for a joint.
     * @param jointIdx Joint index
     * @return Bone offset as Float3
     */
    fun getBoneOffset(jointIdx: Int): Float3 {
        // Reads three consecutive floats starting at this joint's offset.
        val offset = boneOffsetsOffset(jointIdx)
        return make_float3(
            boneOffsets[offset],
            boneOffsets[offset + 1],
            boneOffsets[offset + 2]
        )
    }

    /**
     * Get quaternion for a joint.
     * @param jointIdx Joint index
     * @return Quaternion
     */
    fun getQuaternion(jointIdx: Int): Quaternion {
        // Reads four consecutive floats starting at this joint's offset.
        val offset = quaternionOffset(jointIdx)
        return Quaternion(
            quaternions[offset],
            quaternions[offset + 1],
            quaternions[offset + 2],
            quaternions[offset + 3]
        )
    }

    /**
     * Converts to Landmarks with LOCATION3D format.
     *
     * Applies forward kinematics to compute 3D positions from quaternions and
     * stores them in the landmarks storage array.
     *
     * The resulting Landmarks contain:
     * - 3D coordinates per joint (LOCATION3D): x, y, z
     * - Object header data: label
     * - Skeleton metadata (indexToLandmarkDefinition, flags)
     *
     * @param skeletonModelMetadata Model metadata containing index-to-landmark mappings and skeleton parameters
     */
    fun toLandmarks(skeletonModelMetadata: SkeletonModelMetadata): Landmarks {
        val numLandmarks = numJoints
        val landmarkModelMetadata = LandmarkModelMetadata(
            indexToLandmarkDefinition = skeletonModelMetadata.indexToLandmarkDefinition.toMutableMap(),
            flags = skeletonModelMetadata.flags
        )

        // The identity transform means the forward-kinematics positions are stored with no further
        // mapping.
        val landmarks = MutableLandmarks(
            numObjects = 1,
            numLandmarks = numLandmarks,
            channelFormat = ChannelFormat.LOCATION3D,
            metadata = landmarkModelMetadata,
            transform = Float4x4.identity
        )

        // Apply forward kinematics to compute 3D positions
        val fkResult = this.forwardKinematics(
            parents = skeletonModelMetadata.parents,
            preRotations = skeletonModelMetadata.preRotations
        )

        // Write 3D positions using direct array access
        val keypoints = fkResult.globalKeypoints
        // forwardKinematics output is read as packed xyz per joint, so joint 2 starts at index 6.
        for (i in 0 until numLandmarks) {
            val kpOffset = i * 3  // 3D keypoints
            val x = keypoints[kpOffset]
            val y = keypoints[kpOffset + 1]
            val z = keypoints[kpOffset + 2]

            // Landmark index = i, Object index = 0
            // Use direct storage access
            require(landmarks.channelFormat.size >= 3)

            // There is only one object (landmarkCount = 1), so the object term is always zero.
            // landmarkStride sets the spacing between joints, which may be wider than 3.
            val offset = landmarks.landmarkOffset +
                        landmarks.landmarkObjectStride * 0 +
                        landmarks.landmarkStride * i

            landmarks.storage[offset] = x
            landmarks.storage[offset + 1] = y
            landmarks.storage[offset + 2] = z
        }

        // Write object header data (label) for object index 0
        val labelProperty = LandmarkObjectProperty.Label
        // The label goes into object 0's header as a float. An Int label above 2^24 loses
        // precision here.
        landmarks.storage[landmarks.objectHeaderOffset +
                landmarks.objectHeaderStride * 0 +
                labelProperty.offset] = label.toFloat()

        return landmarks
    }

    /**
     * Create a deep copy of the Skeleton.
     * @param numJoints Number of joints
     * @param rootPosition Root position
     * @param quaternions Quaternions array
     * @param boneOffsets Bone offsets array
     * @param contacts Contact scores
     * @param label Label index
     * @return New Skeleton instance
     */
    fun deepCopy(
        numJoints: Int = this.numJoints,
        rootPosition: Float3 = make_float3(this.rootPosition.x, this.rootPosition.y, this.rootPosition.z),
        quaternions: FloatArray = this.quaternions.copyOf(),
        boneOffsets: FloatArray = this.boneOffsets.copyOf(),
        contacts: FloatArray = this.contactScores.copyOf(),
        label: Int = this.label
    ): Skeleton {
        // The default arrays are fresh copies, but any array passed in is stored as given.
        // numJoints is not checked against the array lengths.
        return MutableSkeleton(
            numJoints = numJoints,
            rootPosition = rootPosition,
            quaternions = quaternions,
            boneOffsets = boneOffsets,
            contactScores = contacts,
            label = label
        )
    }

    fun copyTransformed(newTransform: Float4x4): Skeleton {
        // deepCopy always builds a MutableSkeleton, so this cast cannot fail. The identity check
        // below still returns a separate copy rather than this instance.
        val copy = deepCopy() as MutableSkeleton
        // TODO add a guard for positive definiteness of the tranform, but does it
        // make sense given that we have skewing?
        if (newTransform == Float4x4.identity) return copy

        // Handle rotation part - transform quaternions (adapt the rotational part of the new transform)
        val rotationQuat = newTransform.rotationPartToQuaternion()

        // Transform the root position with the new transform
        val translation = newTransform * copy.rootPosition
        // Only the first three components are read, giving x, y and z.
        val translationArray = translation.toArray()

        // Apply translation
        copy.rootPosition.apply {
            // Writes the transformed position into copy.rootPosition in place.
            x = translationArray[0]
            y = translationArray[1]
            z = translationArray[2]
        }

        // Combine rotations: rotationQuat * currentRootRotation
        val combinedRotation = rotationQuat * copy.rootQuaternion

        // Update root quaternion in array
        val rootQuatOffset = quaternionOffset(0)
        // Overwrites the four components at offset 0, since the root is joint 0.
        for (i in 0 until quaternionSize) {
            copy.quaternions[rootQuatOffset + i] = combinedRotation[i]
        }

        // TODO: apply scale

        return copy
    }

    /**
     * Get offset into boneOffsets array for a joint.
     * @param jointIdx Joint index
     * @return Offset into the boneOffsets array
     */
    fun boneOffsetsOffset(jointIdx: Int): Int {
        // Three floats per joint, so joint 2 starts at index 6. An index past numJoints throws
        // when the array is read.
        return jointIdx * coordinateSystemDimensionality
    }

    /**
     * Get offset into quaternions array for a joint.
     * @param jointIdx Joint index
     * @return Offset into the quaternions array
     */
    fun quaternionOffset(jointIdx: Int): Int {
        // Four floats per joint, so joint 2 starts at index 8.
        return jointIdx * quaternionSize
    }

    companion object {
        const val coordinateSystemDimensionality = 3
        const val quaternionSize = 4
    }
}

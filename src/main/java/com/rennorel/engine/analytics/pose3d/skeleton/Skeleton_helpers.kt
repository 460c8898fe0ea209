/*
 * Converts skeletons into landmark arrays. forwardKinematics runs a skeleton's quaternions, root
 * position and bone offsets through forwardKinematicsToFloatArrays to get per-joint 3D positions
 * and global rotations. toLandmarks does this for every skeleton and packs the positions and each
 * skeleton's label into one MutableLandmarks in LOCATION3D format. The model metadata supplies the
 * parent table, pre-rotations, landmark definitions and flags that all skeletons share.
 */
package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.analytics.pose.posecore.ChannelFormat
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.Flag3D
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.emptyLandmarks
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4

/**
 * Both output buffers are allocated here and filled in place by forwardKinematicsToFloatArrays;
 * positions take three floats per joint, so 17 joints need 51 floats.
 */
internal fun Skeleton.forwardKinematics(
    parents: ShortArray,
    preRotations: FloatArray? = null,
): ForwardKinematicsOutput {
    val localKeypoints: FloatArray = FloatArray(3 * numJoints)
    // one identity rotation per joint
    val globalKeypoints: Array<Float3x3> = Array(numJoints) {
        Float3x3(floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f))
    }
    // parents gives each joint's parent index, and preRotations is passed through unchanged, null
    // included.
    forwardKinematicsToFloatArrays(
        rotations = quaternions,
        rootPosition = rootPosition.toArray(),
        parents = parents,
        boneOffsets = boneOffsets,
        preRotations = preRotations,
        outGlobalKeypoints = localKeypoints,
        outGlobalRotations = globalKeypoints,
    )
    return ForwardKinematicsOutput(localKeypoints, globalKeypoints)
}

internal fun List<Skeleton>.toLandmarks(skeletonModelMetadata: SkeletonModelMetadata): Landmarks {
    // Every skeleton must have the same joint count, because the landmark block has a single
    // numLandmarks for all objects.
    if (isEmpty() ||
        this.map { skeletonModelMetadata }.toSet().size != 1 ||
        this.map { it.numJoints }.toSet().size != 1
    ) {
        // An empty list, or skeletons with, say, 17 and 24 joints, yields empty landmarks flagged
        // 3D instead of a partial result.
        return emptyLandmarks(skeletonModelMetadata.flags or Flag3D)
    }

    val landmarkModelMetadata = LandmarkModelMetadata(
        indexToLandmarkDefinition = skeletonModelMetadata.indexToLandmarkDefinition,
        flags = skeletonModelMetadata.flags,
    )
    // The check above made all joint counts equal, so the first skeleton's count stands for all of
    // them.
    val numJoints: Int = this.first().numJoints
    val posesLandmarks =
        MutableLandmarks(
            numObjects = this.size,
            numLandmarks = numJoints,
            metadata = landmarkModelMetadata,
            channelFormat = ChannelFormat.LOCATION3D, // joint locations
            transform = Float4x4.identity,
        )

    for (skeletonIdx in this.indices) {
        // Kinematics are recomputed for each skeleton with the shared parent table and
        // pre-rotations.
        val globalKeypoints3d = this[skeletonIdx].forwardKinematics(
            skeletonModelMetadata.parents,
            skeletonModelMetadata.preRotations,
        ).globalKeypoints
        for (landmarkIdx in 0 until numJoints) {
            // Positions are packed three floats per joint, so joint 4 reads indices 12, 13 and 14.
            val idx: Int = landmarkIdx * 3
            // Requires each landmark slot to hold at least x, y and z before three channels are
            // written.
            require(posesLandmarks.channelFormat.size >= 3)
            // flat storage index of this landmark's x channel
            val storageIdx: Int = posesLandmarks.landmarkOffset +
                posesLandmarks.landmarkObjectStride * skeletonIdx +
                posesLandmarks.landmarkStride * landmarkIdx
            // For example, skeleton 1, joint 2 starts at landmarkOffset + landmarkObjectStride + 2
            // * landmarkStride, and y and z follow in the next two slots.
            posesLandmarks.storage[storageIdx] = globalKeypoints3d[idx]
            posesLandmarks.storage[storageIdx + 1] = globalKeypoints3d[idx + 1]
            posesLandmarks.storage[storageIdx + 2] = globalKeypoints3d[idx + 2]
        }
        // store the skeleton label in the object header
        posesLandmarks.storage[
            posesLandmarks.objectHeaderOffset +
                posesLandmarks.objectHeaderStride * skeletonIdx +
                LandmarkObjectProperty.Label.offset,
        ] = this[skeletonIdx].label.toFloat()
    }
    return posesLandmarks
}

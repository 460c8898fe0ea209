/*
 * Serializable setup for a 3D pose model, holding per-bone data (names, parent indices, default
 * offsets, optional rotations) plus contact joints, preprocessing and camera settings. The init
 * block ties each per-bone array's length to the number of bone names.
 */
package com.rennorel.engine.analytics.pose3d.models

import com.rennorel.engine.analytics.pose.semantic.BodyPartSerializer
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import kotlinx.serialization.Serializable

@Serializable
data class MotionetPose3dConfig (
    val boneNames: List<@Serializable(with = BodyPartSerializer::class) BodyParts.KeyPoint>,
    internal val filterJointsOutsideImageBorders: Boolean = true,
    internal val preprocessingType: Pose3dPreprocessingType = Pose3dPreprocessingType.ProjectToImagePlane,
    internal val parents: ShortArray,
    internal val boneOffsetsDefault: FloatArray,
    internal val preRotations: FloatArray? = null,
    internal val sourceType: FloatArray = floatArrayOf(
        1f, 0f, 0f,
        0f, 0f, 0f
    ),
    internal val contactJoints: List<@Serializable(with = BodyPartSerializer::class) BodyParts.KeyPoint>? = null,
    internal val contactJointsThresholds: FloatArray = FloatArray(contactJoints?.size ?: 0) { 0.65f },
    internal val tensorNames: MotionetPose3dTensorNames,
    internal val cameraOrientation: FloatArray  = floatArrayOf(0f, 1f, 0f),
) {
    init {
        // Each bone needs exactly one parent index.
        require(parents.size == boneNames.size)
        // Offsets take three floats per bone, so 5 bones need 15 values.
        require(boneOffsetsDefault.size == 3 * boneNames.size)
        // When rotations are given, they take four floats per bone, so 5 bones need 20 values.
        require(preRotations == null || preRotations.size == 4 * boneNames.size)
        // The default thresholds are sized from contactJoints, so only thresholds passed in
        // explicitly can fail this check.
        require(contactJoints == null || contactJoints.size == contactJointsThresholds.size) {
            "The number of thresholds must match the number of contact joints"
        }

        // With no bones, parents is empty and this index throws before require runs.
        require(parents[0].toInt() == -1) {  "The first value in 'parents' must be -1"  }
        require(cameraOrientation.size == 3) {
            "The cameraOrientation vector must have 3 values"
        }
    }

    companion object
}

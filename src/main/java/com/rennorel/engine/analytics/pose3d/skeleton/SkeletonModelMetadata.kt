/*
 * Describes a skeleton by mapping landmark definitions to joint indices and giving each joint's
 * parent index, with optional pre-rotations, contact joints with thresholds, and bit flags.
 */
package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.annotations.ExperimentalCoachAPI
import kotlinx.serialization.Serializable

@ExperimentalCoachAPI
@Serializable
data class SkeletonModelMetadata(
    val landmarkDefinitionToIndex: Map<LandmarkDefinition, Int>,
    val parents: ShortArray,
    val preRotations: FloatArray?,
    val contactJointIndices: IntArray? = null,
    val contactJointsThresholds: FloatArray = FloatArray(contactJointIndices?.size ?: 0) { 0.65f },
    val flags: Long
) {

    // Built on first access; if two definitions share an index, the later entry wins.
    val indexToLandmarkDefinition: Map<Int, LandmarkDefinition> by lazy {
        landmarkDefinitionToIndex.entries.associate { it.value to it.key }
    }

    init {
        // An empty parents array fails with an index exception before this check.
        require(parents[0].toInt() == -1) { "The first value in 'parents' must be -1 (the root joint)" }
    }

    // True only when every bit of flag is set, so flags 0xC with 0x8 gives true, and flag 0 is
    // always true.
    fun flagIsSet(flag: Long): Boolean = flags and flag == flag

    companion object {
        /**
         * Each constant is a single bit, so several can be combined in flags.
         */
        const val CoordinateSystemCamera = 0x4L
        const val CoordinateSystemWorld = 0x8L
        const val CoordinateSystemUndefined = 0x10L
    }
}

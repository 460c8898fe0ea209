package com.rennorel.engine.analytics.pose

import kotlinx.serialization.Serializable

/** Allows to trust/untrust some poses. Returned inside [MultiPoseInterferenceIndicatorResult]. */
@Serializable
data class MultiPoseInterferenceIndicator(
    /**
     * The index of the pose on the frame when the pose-model has been run.
     * */
    val poseLabel: Int,

    /**
     * Measure of how much this pose is interfering with the main pose (0 = clean, 1+ = completely mixed and untrustable).
     * */
    val interference: Float,

    /** Overlap with other pose. */
    val overlapWithOtherPerson: Float,
    /** How many joints are ambiguous between two persons. */
    val numAmbiguousJoints: Int,

    /** Confidence that this pose is the selected one, between 0 and 1 (1 = definitely selected, 0 = definitely not). **/
    val relevancySelectionConfidence: Float
)

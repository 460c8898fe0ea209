/*
 * Holds tuning values for MultiPoseInterferenceCalculator: risk thresholds for confidence,
 * ambiguous-joint count and box overlap, the hold time before dropping a level, the landmark
 * subset and the smoothing weight.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition

data class MultiPoseInterferenceCalculatorParameters(
    val minimumRelevanceThreshold: Float = 0.5f,
    val perPersonNumAmbiguousJointsThresholdRed: Int = 5,
    val perPersonNumAmbiguousJointsThresholdYellow: Int = 2,
    val overlapThresholdYellow: Float = 0.4f,
    val overlapThresholdRed: Float = 0.8f,
    val minimumTimeInHigherState: Double = 1.0,
    val landmarksToConsider: List<LandmarkDefinition> = listOf(),  // empty means consider all
    val exponentialSmoothingAlpha: Float = 0.6f
)

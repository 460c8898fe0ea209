package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Each property delegates to a shared parameter object that holds its default, title and category.
 * There are separate yellow and red thresholds for ambiguous joints and for Jaccard overlap.
 * customLandmarksToConsider only matters when landmarksToConsiderEnum is CUSTOM.
 */
@ExperimentalCoachAPI
class MultiPoseInterferenceConfig : ComponentConfig() {
    /** Minimum amount of confidences for a pose to be relevant */
    val minimumRelevanceThreshold by parameter(MinimumRelevanceThreshold)

    /** Amount of ambiguous joints that belongs to one person to flag red */
    val perPersonNumAmbiguousJointsThresholdRed by parameter(PerPersonNumAmbiguousJointsThresholdRed)

    /** Amount of ambiguous joints that belongs to one person to flag yellow */
    val perPersonNumAmbiguousJointsThresholdYellow by parameter(PerPersonNumAmbiguousJointsThresholdYellow)

    /** Overlapping threshold (Jaccard-Index) to flag yellow */
    val overlapThresholdYellow by parameter(OverlapThresholdYellow)

    /** Overlapping threshold (Jaccard-Index) to flag red */
    val overlapThresholdRed by parameter(OverlapThresholdRed)

    /** Minimum time spent in a higher state before being able to get back to a lower state (e.g. from red to yellow) */
    val minimumTimeInHigherState by parameter(MinimumTimeInHigherState)

    /** Landmarks to consider when calculating the Jaccard-Index */
    val landmarksToConsiderEnum by parameter(LandmarksToConsider)

    /** Landmarks used when [landmarksToConsiderEnum] is CUSTOM */
    val customLandmarksToConsider by parameter(CustomLandmarksToConsider)

    /** Alpha Value for the Exponential moving average */
    val exponentialSmoothingAlpha by parameter(ExponentialSmoothingAlpha)
}

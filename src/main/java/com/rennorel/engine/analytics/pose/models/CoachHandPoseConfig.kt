/*
 * Holds the pose settings and the three output tensor names a hand-pose model is read by, with
 * defaults, serializable through kotlinx.serialization.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.PoseConfig
import kotlinx.serialization.Serializable

@Serializable
/**
 * Configuration for custom RennoRel hand-pose models.
 */
data class CoachHandPoseConfig(
    val poseConfig: PoseConfig,
    val featureLocationPeaks: String = "output/location_peaks",
    val featureOffset: String = "output/offsets_flat/BiasAdd",
    val featureRegression: String = "output/regression_flat/BiasAdd",
) : HasFeatureNames {
    /**
     * Built again on each access, always in the order peaks, offset, regression; since all three
     * names are non-null, none is dropped.
     */
    override val featureNames: List<String> get() = listOfNotNull(
        featureLocationPeaks,
        featureOffset,
        featureRegression,
    )
}

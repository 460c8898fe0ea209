/*
 * Serializable pose settings: a PoseConfig, the names of the model outputs to read, ROI framing
 * defaults and an overlapping-persons flag.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.PoseConfig
import com.rennorel.engine.math.make_float2
import kotlinx.serialization.Serializable

@Serializable
data class CoachPoseConfig(
    val poseConfig: PoseConfig,
    val featureLocationPeaks: String = "output/location_peaks",
    val featureOffset: String = "output/offsets_flat/BiasAdd",
    val featureRegression: String = "output/regression_flat/BiasAdd",
    val featureSegmentation: String? = null,
    val featureEmbedding: String? = null,
    val roiConfig: RoiPoseConfig =
        RoiPoseConfig(
            sweetSpotScale = 0.63f,
            roiAnchor = make_float2(0.5f, 0.55f),
            keepPoseCenteredInRoi = true,
        ),
    val overlappingPersonsMode: Boolean = true,
) : HasFeatureNames {
    /**
     * This is rebuilt on each access. The two nullable names are dropped when null, so the list
     * holds three to five names in a fixed order: peaks, offsets, regression, segmentation,
     * embedding.
     */
    override val featureNames: List<String> get() {
        return listOfNotNull(
            featureLocationPeaks, featureOffset, featureRegression,
            featureSegmentation, featureEmbedding
        )
    }

}

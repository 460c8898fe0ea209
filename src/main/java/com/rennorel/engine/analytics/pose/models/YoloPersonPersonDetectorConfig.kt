/*
 * Holds the post-processing settings for a person detector: confidence and overlap thresholds, how
 * many results to keep, the channel count per anchor, and anchor box sizes scaled by stride. The
 * init block checks these values when the object is built.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.models.person.IPersonDetectorPostProcessingConfig
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.make_float2
import kotlinx.serialization.Serializable

@Serializable
data class YoloPersonPersonDetectorConfig (
    override var confidenceThreshold: Float,
    override var topN: Int = 5,
    val numChannelsPerAnchor: Int,
    val anchorBoxRatios: List<Float2> = createAnchorBoxRatiosFromAnchorsAndStride(listOf(
        make_float2(10.48f, 24.96f),
        make_float2(32.11f, 76.07f),
        make_float2(70.55f, 173.37f),
        make_float2(138.91f, 272.87f),
        make_float2(300.61f, 305.68f)),
        32),
    val iouThreshold: Float = 0.5f
) : IPersonDetectorPostProcessingConfig
{
    // Rejects out-of-range values at construction. Both thresholds must lie strictly between 0 and
    // 1, so exactly 0.0 or 1.0 throws.
    init {
        if(topN <= 0) throw IllegalArgumentException("defaultTopN must be greater 0")
        if(!(0.0f < confidenceThreshold && confidenceThreshold < 1.0f)) throw IllegalArgumentException("defaultConfidenceThreshold should be in range ]0,1[")
        if(!(0.0f < iouThreshold && iouThreshold < 1.0f)) throw IllegalArgumentException("iouThreshold must be greater 0")
        if(numChannelsPerAnchor <= 0) throw IllegalArgumentException("numChannelsPerAnchor must be greater 0")
    }

    companion object{
        /**
         * Divides each anchor by stride. With stride 32, the default anchor (10.48, 24.96) becomes
         * (0.3275, 0.78).
         */
        fun createAnchorBoxRatiosFromAnchorsAndStride(anchors: List<Float2>, stride: Int): List<Float2> {
            return anchors.map {
                        it/stride
                    }
        }
    }
}

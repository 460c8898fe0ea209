/*
 * Holds serializable post-processing settings for a person detector: the output tensor names for
 * boxes and classes, a box scale per axis, and limits checked on construction.
 */
package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.models.person.IPersonDetectorPostProcessingConfig
import kotlinx.serialization.Serializable

@Serializable
data class BlazePersonPersonDetectorConfig(
    override var confidenceThreshold: Float,
    val boxTensorOutputName: String,
    val classTensorOutputName: String,
    override var topN: Int = Int.MAX_VALUE,
    val boxScaleFactorX: Float = 1f,
    val boxScaleFactorY: Float = 1f,
) : IPersonDetectorPostProcessingConfig {
    /**
     * Checks run only when the object is built; later writes to confidenceThreshold or topN are
     * not rechecked.
     */
    init {
        require(topN > 0){"defaultTopN must be greater 0"}
        require(0.0f < confidenceThreshold && confidenceThreshold < 1.0f) { "defaultConfidenceThreshold should be in range ]0,1["}
        require(boxScaleFactorX > 0.0f) { "boxScaleFactorX must be greater 0" }
        require(boxScaleFactorY > 0.0f) { "boxScaleFactorY must be greater 0" }
    }
}

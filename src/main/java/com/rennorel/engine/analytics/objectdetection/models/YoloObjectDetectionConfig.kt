/*
 * Holds serializable detection settings; the last five fields have defaults, so serialized input
 * may omit them.
 */
package com.rennorel.engine.analytics.objectdetection.models

import kotlinx.serialization.Serializable

/**
 * Generated equals and hashCode compare the two array fields by reference, not by content.
 */
@Serializable
data class YoloObjectDetectionConfig(
    val defaultConfidenceThreshold: Float,
    val numChannelsPerAnchor: Int,
    val anchorIndices: IntArray,
    val anchorBoxRatios: FloatArray,
    val defaultTopN: Int = 10,
    val iouThreshold: Float = 0.6f,
    val classAgnosticNms: Boolean = false,
    val scaleCenter: Float = 1.0f,
    val numClasses: Int = 0
) {
}

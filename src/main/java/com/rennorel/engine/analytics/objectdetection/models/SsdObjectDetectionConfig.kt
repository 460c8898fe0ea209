/*
 * Groups the settings for SSD object detection, namely anchor and decoding options, thresholds,
 * output tensor names and ignored classes, as one kotlinx-serializable value.
 */
package com.rennorel.engine.analytics.objectdetection.models

import com.rennorel.engine.analytics.objectdetection.postprocessing.SsdAnchorsCalculatorOptions
import com.rennorel.engine.analytics.objectdetection.postprocessing.SsdOptions
import kotlinx.serialization.Serializable

/**
 * Only anchorOptions, options and defaultConfidenceThreshold have no defaults, so decoding input
 * that lacks any of them fails, while the other fields fall back to the values written here.
 */
@Serializable
data class SsdObjectDetectionConfig(
    val anchorOptions: SsdAnchorsCalculatorOptions,
    val options: SsdOptions,
    val defaultConfidenceThreshold: Float,
    val defaultTopN: Int = 10,
    val iouThreshold: Float = 0.6f,
    val classAgnosticNms: Boolean = false,
    val boxesOutputName: String = "raw_outputs/box_encodings",
    val scoresOutputName: String = "raw_outputs/class_predictions",
    val ignoredClasses: List<String> = emptyList()
)

package com.rennorel.engine.analytics.objectdetection.models

import kotlinx.serialization.Serializable

/**
 * Config for detector models with separate raw score and box outputs.
 * Output layers: StatefulPartitionedCall:0 (scores), StatefulPartitionedCall:1 (boxes)
 */
@Serializable
data class RawScoresBoxesObjectDetectionConfig(
    val outputScoreLayer: String = "StatefulPartitionedCall:0",
    val outputBoxLayer: String = "StatefulPartitionedCall:1",
    val defaultConfidenceThreshold: Float = 0.3f,
    val defaultTopN: Int = 10,
    val nmsScoreThreshold: Float = 0.1f,

    // IoU threshold for NMS (Non-Maximum Suppression)
    val iouThreshold: Float = 0.6f,

    val inputWidth: Int = 320,
    val inputHeight: Int = 320,

    // Scores tensor dimensions
    val scoreStride: Int = 80,

    // Box tensor dimensions
    val boxStride: Int = 4,

    // Anchor configuration
    val anchorCount: Int = 2125,

    // Transpose flags
    val transposeScores: Boolean = true,
    val transposeBoxes: Boolean = true,

    // Classes to ignore
    val ignoredClasses: List<String> = emptyList()
)

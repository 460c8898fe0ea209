/*
 * Holds the palm model's input size and detection thresholds, and names its two output features,
 * raw boxes first and then raw scores.
 */
package com.rennorel.engine.analytics.pose.models

import kotlinx.serialization.Serializable

@Serializable
data class PalmDetectionConfig (
    val width: Int,
    val height: Int,
    val minConfidenceThreshold: Float = .3f,
    val minNMSSuppressionThreshold: Float = .5f,

    val featureRawBoxes: String = "Identity",
    val featureRawScores: String = "Identity_1",
) : HasFeatureNames {
    override val featureNames: List<String> get() = listOf(featureRawBoxes, featureRawScores)
}

package com.rennorel.engine.analytics.pose.models

import kotlinx.serialization.Serializable

@Serializable
internal data class PalmDetectionConfig (
    val width: Int,
    val height: Int,
    val minConfidenceThreshold: Float = .3f,
    val minNMSSuppressionThreshold: Float = .5f,

    val featureRawBoxes: String = "Identity",
    val featureRawScores: String = "Identity_1",
) : HasFeatureNames {
    /**
     * Lists both output names, boxes first, so they can be checked against a model's outputs.
     */
    override fun getFeatureNames(): List<String> = listOf(featureRawBoxes, featureRawScores)
}

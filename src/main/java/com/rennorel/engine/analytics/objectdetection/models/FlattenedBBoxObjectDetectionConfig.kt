package com.rennorel.engine.analytics.objectdetection.models

import kotlinx.serialization.Serializable

/**
 * Model configuration for flattened bounding box object detection
 * @param outputLayer name of output layer that produced bounding boxes
 * @param defaultConfidenceThreshold used if caller does not specify a threshold
 * @param defaultTopN used if caller does not specify a topN value
 * @param ignoredClasses classes that should be ignored by this model when reporting results
 * @param dataOrder specifies order of data within each row of bounding box data
 */
@Serializable
data class FlattenedBBoxObjectDetectionConfig(
    val outputLayer: String = "Identity",
    val defaultConfidenceThreshold: Float = 0.3f,
    val defaultTopN: Int = 10,
    val inputWidth: Int = 320,
    val inputHeight: Int = 320,
    val ignoredClasses: List<String> = listOf<String>(),
    val dataOrder: FlattenedBBoxDataOrder = FlattenedBBoxDataOrder.ClassScoreXminYminXmaxYmax
)

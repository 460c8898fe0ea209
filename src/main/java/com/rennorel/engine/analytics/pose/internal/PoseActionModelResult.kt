package com.rennorel.engine.analytics.pose.internal

/**
 * Single model output entry kept in the action postprocessing history.
 */
internal data class PoseActionModelResult(
    val confidence: Float,
    val timestamp: Double,
    val classIndex: Int,
    val classConfidence: Float,
    val personId: Int
)

package com.rennorel.engine.analytics.pose.matching

/**
 * Resultado sencillo del matching.
 */
data class PipelineMatchInfo(
    val success: Boolean,
    val score: Float,
    val timestamp: Double
)

package com.rennorel.engine.analytics.pose.matching

/**
 * Estado mutable de los últimos eventos de matching.
 */
data class PipelineLatestMatches(
    var latestMatch: Double? = null,
    var latestNoMatch: Double? = null
)

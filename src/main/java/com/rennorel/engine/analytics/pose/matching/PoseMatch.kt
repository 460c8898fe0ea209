package com.rennorel.engine.analytics.pose.matching

import kotlinx.serialization.Serializable

/**
 * Resumen de un match de pose.
 */
@Serializable
data class PoseMatch(
    val referencePoseId: String,
    val referencePoseName: String = referencePoseId,
    val referencePoseDescription: String = referencePoseName,
    val score: Float,
    val personId: Int,
    val start: Double,
    val matched: Boolean
)

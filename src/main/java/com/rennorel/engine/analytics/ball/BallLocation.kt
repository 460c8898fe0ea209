package com.rennorel.engine.analytics.ball

import com.rennorel.engine.math.Float3
import kotlinx.serialization.Serializable

/**
 * Where the ball was at [timestamp]. [detected] is false for a location that the tracker only
 * predicted; [velocity] and [locConfidence] are the tracker's estimates, null when it has none.
 */
@Serializable
data class BallLocation(
    val timestamp: Double,
    val location: Float3,
    val detected: Boolean = true,
    val velocity: Float3? = null,
    val locConfidence: Float? = null,
)

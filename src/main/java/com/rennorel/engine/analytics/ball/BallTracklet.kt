package com.rennorel.engine.analytics.ball

import kotlinx.serialization.Serializable

/**
 * One tracked ball: its locations, oldest first.
 */
@Serializable
data class BallTracklet(
    val trackletId: Long,
    val locations: List<BallLocation>,
)

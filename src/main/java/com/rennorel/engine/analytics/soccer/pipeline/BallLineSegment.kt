/*
 * Pairs optional start and end ball locations, each defaulting to null.
 */
package com.rennorel.engine.analytics.soccer.pipeline

import com.rennorel.engine.analytics.ball.BallLocation

internal data class BallLineSegment(
    val from: BallLocation? = null,
    val to: BallLocation? = null
)

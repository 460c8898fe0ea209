package com.rennorel.engine.analytics.ball

import com.rennorel.engine.utils.units.MetersPerSecond
import com.rennorel.engine.utils.units.Measurement
import com.rennorel.engine.utils.units.of
import kotlin.math.abs

/**
 * The mean speed of the ball between two locations: their distance over the time between them.
 */
fun speed(from: BallLocation, to: BallLocation): Measurement =
    (from.location.distance(to.location) / abs(to.timestamp - from.timestamp)).of(MetersPerSecond)

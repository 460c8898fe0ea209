/*
 * Bundles a hit location, a ray, a timestamp and a time-to-wall value into one immutable record.
 */
package com.rennorel.engine.analytics.soccer.pipeline

import com.rennorel.engine.math.Float3

data class IntersectsResult(
    val location: Float3,
    val ray: Float3,
    val timestamp: Double,
    val timeToWall: Double
)

/*
 * Pairs a predicted contact point in space with its timestamp.
 */
package com.rennorel.engine.analytics.soccer.intersection

import com.rennorel.engine.math.Float3

data class BasicIntersection(
    val location: Float3,
    val timestamp: Double
)

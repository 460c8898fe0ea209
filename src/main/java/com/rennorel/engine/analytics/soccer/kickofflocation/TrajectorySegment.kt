/*
 * Groups a mutable list of indices with their mean velocity angle and mean speed.
 */
package com.rennorel.engine.analytics.soccer.kickofflocation

internal data class TrajectorySegment(
    val indices: MutableList<Int>,
    var meanVelocityAngle: Float,
    var meanSpeed: Float
)

package com.rennorel.engine.analytics.soccer.kickofflocation

/**
 * Angle and speed are var so they can change after indices are set.
 */
internal data class TrajectorySegment(
    val indices: List<Int>,
    var meanVelocityAngle: Float,
    var meanSpeed: Float
)

package com.rennorel.engine.analytics.ball

/**
 * The path of the ball, oldest location first.
 */
data class Trajectory(val path: List<BallLocation>)

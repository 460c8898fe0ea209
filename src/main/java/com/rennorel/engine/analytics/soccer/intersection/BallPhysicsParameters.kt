package com.rennorel.engine.analytics.soccer.intersection

import kotlin.math.pow

/**
 * The table covers powers 0 to 24, and the running sums add a leading 0.0, giving 26 entries; with
 * 0.65 the sums begin 0, 1, 1.65.
 */
data class BallPhysicsParameters(
    val minYSpeedThresh: Float = 0.01f,
    val bounceDampingFactor: Float = 0.65f
) {
    // pre-calculate damping factors so that we can look them up when we need to
    val precalculatedDamping =
        (0..24).map { i -> bounceDampingFactor.pow(i) }

    // running sums of the damping factors, starting at 0
    val precalculatedDampingSum = precalculatedDamping.runningFold(0.0) { acc, x -> acc + x }
}

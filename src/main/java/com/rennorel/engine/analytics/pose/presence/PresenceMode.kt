/*
 * Named presets supply a minimum distance and a grace value for each axis of three body landmarks:
 * shoulders, hips and ankles.
 */
package com.rennorel.engine.analytics.pose.presence

import kotlinx.serialization.Serializable

/**
 * Parameters run shoulders, hips, then ankles, each as X min, X grace, Y min, Y grace, so every
 * entry must list its twelve values in that order.
 */
@Serializable
enum class PresenceMode(
    val shouldersXMinDist: Float,
    val shouldersXGrace: Float,
    val shouldersYMinDist: Float,
    val shouldersYGrace: Float,
    val hipsXMinDist: Float,
    val hipsXGrace: Float,
    val hipsYMinDist: Float,
    val hipsYGrace: Float,
    val anklesXMinDist: Float,
    val anklesXGrace: Float,
    val anklesYMinDist: Float,
    val anklesYGrace: Float,
) {
    /**
     * All twelve values are zero, so every pair summed as in EdgeDistance gives 0 and isPositive
     * would be false.
     */
    CUSTOM(0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f),

    /**
     * Ankle values are zero here, as in every upper-body and shoulders preset.
     */
    UPPER_BODY(0.05f, 0.1f, 0.05f, 0.1f, 0.05f, 0.1f, 0.05f, 0.1f, 0.00f, 0.00f, 0.00f, 0.00f),
    UPPER_BODY_LENIENT(0.00f, 0.1f, 0.00f, 0.1f, 0.025f, 0.1f, 0.025f, 0.1f, 0.00f, 0.00f, 0.00f, 0.00f),
    UPPER_BODY_ARMS_STRETCHED_WIDE(0.15f, 0.125f, 0.05f, 0.05f, 0.05f, 0.05f, 0.1f, 0.05f, 0.00f, 0.00f, 0.00f, 0.00f),
    UPPER_BODY_ARMS_STRETCHED_HIGH(0.10f, 0.05f, 0.13f, 0.13f, 0.1f, 0.05f, 0.1f, 0.05f, 0.00f, 0.00f, 0.00f, 0.00f),
    UPPER_BODY_ARMS_STRETCHED(0.15f, 0.125f, 0.12f, 0.12f, 0.05f, 0.05f, 0.1f, 0.05f, 0.00f, 0.00f, 0.00f, 0.00f),

    SHOULDERS(0.07f, 0.05f, 0.05f, 0.05f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f),
    SHOULDERS_ARMS_STRETCHED_HIGH(0.1f, 0.05f, 0.13f, 0.13f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f),
    SHOULDERS_ARMS_STRETCHED_WIDE(0.15f, 0.1f, 0.05f, 0.05f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f),
    LOWER_BODY(0.00f, 0.00f, 0.00f, 0.00f, 0.05f, 0.1f, 0.05f, 0.1f, 0.05f, 0.1f, 0.025f, 0.05f),
    /**
     * Hips are zero while ankles are set; ankles Y sums to 0.025 + 0.05 = 0.075.
     */
    FULL_BODY(0.05f, 0.1f, 0.05f, 0.1f, 0.00f, 0.00f, 0.00f, 0.00f, 0.05f, 0.1f, 0.025f, 0.05f);
}

/*
 * Pairs each playback rate with a display label and a speed multiplier.
 */
package com.rennorel.engine.analytics.motion.utils

import kotlinx.serialization.Serializable

@Serializable
enum class PlayBackSpeed(val speedName: String, val speed: Float) {
    ONE_X("Normal", 1f),
    HALF_X("Slow", 0.5f),
    /**
     * 0.33f approximates one third.
     */
    THIRD_X("Slower", 0.33f),
    QUARTER_X("Slowest", 0.25f);
}

package com.rennorel.engine.analytics.tracking

/**
 * Defaults here are 500 and 100, not the 1000 and 1000 in MOTParameters.Defaults.
 */
data class MotionModelParameter(
    /** The threshold required for a detection to be considered for a given track **/
    val distanceThreshold: Int = 500,
    /** The factor used to quantize the numbers to integers. */
    val quantizationFactor: Int = 100,
) {
}

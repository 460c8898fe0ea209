/*
 * Holds a serializable length and angle; normalized returns a copy with only the length divided.
 */
package com.rennorel.engine.analytics.pose.matching.calibration

import kotlinx.serialization.Serializable

@Serializable
public data class BodyPartCalibrationResult(val length: Float, val angle: Float) {

    public fun normalized(normalize: Float): BodyPartCalibrationResult {
        return copy(length = length / normalize)
    }
}

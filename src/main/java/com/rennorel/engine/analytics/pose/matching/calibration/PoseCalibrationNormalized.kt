/*
 * Stores calibration results per key point line, plus a normalization value with its kind and a
 * parameter type, and is serializable with kotlinx.serialization. Looking up a line missing from
 * the map returns one shared default result.
 */
package com.rennorel.engine.analytics.pose.matching.calibration

import com.rennorel.engine.analytics.pose.matching.PoseNormalizationType
import com.rennorel.engine.analytics.pose.matching.PoseParameterType
import com.rennorel.engine.analytics.pose.semantic.KeyPointLines
import kotlinx.serialization.Serializable

@Serializable
data class PoseCalibrationNormalized (
    val keyPoints: Map<KeyPointLines, BodyPartCalibrationResult>,
    val normalization: Float,
    val normalizationType: PoseNormalizationType,
    val type: PoseParameterType
) {
    /**
     * Never returns null: a key missing from keyPoints gets the same companion default instance
     * every time.
     */
    operator fun get(keyPointLine: KeyPointLines): BodyPartCalibrationResult {
        return keyPoints[keyPointLine] ?: defaultBodyPartCalibrationResult
    }

    companion object {
        private val defaultBodyPartCalibrationResult = BodyPartCalibrationResult(
            Float.MAX_VALUE, 3.14f
        )
    }
}

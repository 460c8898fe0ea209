/*
 * Scores a detection against the newest raw detection by one minus their DIoU, scaled by a factor
 * that grows with the time since that raw detection.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.tracking.IMotionResult
import com.rennorel.engine.math.diou

class MotionResultPose2dCenterSizeKalman(
    override val timestamp: Double,
    override val prediction: TrackedPoseLocation2d
) : IMotionResult<TrackablePosePrediction2d, TrackedPoseLocation2d> {
    override fun getMotionDistance(
        detection: TrackablePosePrediction2d,
        rawDetections: List<TrackablePosePrediction2d>
    ): Float {
        val newDeltaT = timestamp - rawDetections.last().timestamp
        val timeFactor = getWeightedTimeFactor(newDeltaT.toFloat())

        val diouValue =
            1f - detection.commonRect.diou(rawDetections.last().commonRect)

        // Example: deltaT 2 gives factor 2, a diou of 0.6 gives 0.4, so the distance is 0.8.
        return timeFactor * diouValue
    }

    override fun getWeightedTimeFactor(deltaT: Float): Float {
        // Equals 1 at deltaT 0 and rises by 0.5 per time unit.
        return deltaT * 0.5f + 1f
    }
}

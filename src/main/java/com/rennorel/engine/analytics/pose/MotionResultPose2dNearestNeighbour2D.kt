/*
 * Scores a detection against a track as a time-weighted distance-IoU loss between its commonRect
 * and the box of the track's latest raw detection.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.tracking.IMotionResult
import com.rennorel.engine.math.diou

class MotionResultPose2dNearestNeighbour2D(
    override val timestamp: Double,
    override val prediction: TrackedPoseLocation2d
) : IMotionResult<TrackablePosePrediction2d, TrackedPoseLocation2d> {
    /**
     * Grows linearly with elapsed time, so a gap of 2 gives a weight of 1.2.
     */
    override fun getWeightedTimeFactor(deltaT: Float): Float {
            return 1f + deltaT * 0.1f
    }

    override fun getMotionDistance(detection: TrackablePosePrediction2d, rawDetections: List<TrackablePosePrediction2d>): Float {
        val frameTimeDelta = (timestamp - rawDetections.last().timestamp).toFloat()

        // Create custom loss based on motion
        val deltaT: Float = this.getWeightedTimeFactor(frameTimeDelta)
        // With a zero time gap, the score uses the box before the latest; with a single entry,
        // takeLast(2) yields the latest entry itself.
        val prevLek = rawDetections.takeLast(2).firstOrNull()
        val currDetection = rawDetections.last()
        val previousLocation =
            if (frameTimeDelta == 0f && prevLek != null && prevLek.landmarksObjectIdx != null && currDetection.personDetection != null) prevLek.commonRect else currDetection.commonRect

        // For example, a diou of 0.6 at weight 1.2 gives 1.2 * 0.4 = 0.48.
        val difference = 1f - detection.commonRect.diou(previousLocation)
        return deltaT * difference
    }
}

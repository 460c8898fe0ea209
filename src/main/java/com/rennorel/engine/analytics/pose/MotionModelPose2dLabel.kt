/*
 * Implements a motion model with no internal state that never extrapolates. Both predict and
 * update rebuild a tracked pose location from the newest detection in the trajectory, copying its
 * confidence, class index, detection type, common rect and rotation. init and dispose do nothing
 * and copy returns a fresh instance, so no call order is required.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.tracking.IMotionModel
import com.rennorel.engine.lifecycle.Disposable

class MotionModelPose2dLabel : IMotionModel<TrackablePosePrediction2d, TrackedPoseLocation2d>,
    Disposable {
    override fun predict(
        timepoint: Double,
        noisyTrajectory: List<TrackablePosePrediction2d>
    ): MotionResultPose2dLabel? {
        // An empty trajectory yields null here, while update has no such guard.
        if (noisyTrajectory.isEmpty()) return null
        val lastDetection = noisyTrajectory.last()
        // The result carries the requested timepoint, but the location inside is stamped with the
        // detection's own timestamp; update stamps it with timepoint instead.
        return MotionResultPose2dLabel(
            timepoint,
            getTrackedPoseLocation2d(
                lastDetection,
                lastDetection.timestamp
            )
        )
    }

    override fun init(detection: TrackablePosePrediction2d) {

        // Do nothing
    }

    override fun copy(): MotionModelPose2dLabel {
        return MotionModelPose2dLabel()
    }

    override fun update(
        timepoint: Double,
        noisyTrajectory: List<TrackablePosePrediction2d>
    ): MotionResultPose2dLabel {
        // last() throws NoSuchElementException on an empty trajectory, so callers must pass at
        // least one detection.
        val detection = noisyTrajectory.last()

        return MotionResultPose2dLabel(
            timepoint,
            getTrackedPoseLocation2d(
                detection,
                timepoint
            )
        )
    }

    private fun getTrackedPoseLocation2d(
        newestDetection: TrackablePosePrediction2d,
        timepoint: Double
    ): TrackedPoseLocation2d {
        return TrackedPoseLocation2d(
            timestamp = timepoint,
            locConfidence = newestDetection.confidence,
            classIdx = newestDetection.classIdx,
            detectionType = newestDetection.detectionType,
            rect = newestDetection.commonRect,
            rotation = newestDetection.rotation,
        )
    }

    override fun dispose() {

        // Do nothing
    }
}

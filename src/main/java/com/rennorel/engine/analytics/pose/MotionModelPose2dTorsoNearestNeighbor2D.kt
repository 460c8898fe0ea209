/*
 * Implements a motion model with no state that assumes no movement. predict and update both copy
 * the newest detection's confidence, class index, detection type, common rect and rotation into a
 * tracked pose location stamped with the requested timepoint, and wrap it in a torso
 * nearest-neighbour result. init and dispose do nothing and copy makes a fresh instance.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.tracking.IMotionModel

class MotionModelPose2dTorsoNearestNeighbor2D : IMotionModel<TrackablePosePrediction2d, TrackedPoseLocation2d> {
    override fun predict(
        timepoint: Double,
        noisyTrajectory: List<TrackablePosePrediction2d>
    ): MotionResultPose2dTorsoNearestNeighbour2D? {
        // An empty trajectory gives null rather than an exception.
        if (noisyTrajectory.isEmpty()) return null
        val lastDetection = noisyTrajectory.last()
        return MotionResultPose2dTorsoNearestNeighbour2D(
            timepoint,
            TrackedPoseLocation2d(
                timestamp = timepoint,
                locConfidence = lastDetection.confidence,
                classIdx = lastDetection.classIdx,
                detectionType = lastDetection.detectionType,
                rect = lastDetection.commonRect,
                rotation = lastDetection.rotation,
            )
        )
    }

    override fun init(detection: TrackablePosePrediction2d) {

        // Do nothing
    }

    override fun copy(): MotionModelPose2dTorsoNearestNeighbor2D {
        return MotionModelPose2dTorsoNearestNeighbor2D()
    }

    override fun update(
        timepoint: Double,
        noisyTrajectory: List<TrackablePosePrediction2d>
    ): MotionResultPose2dTorsoNearestNeighbour2D {
        // There is no empty check here; last() throws NoSuchElementException if the trajectory is
        // empty.
        val newestDetection = noisyTrajectory.last()

        return MotionResultPose2dTorsoNearestNeighbour2D(
            timepoint,
            TrackedPoseLocation2d(
                timestamp = timepoint,
                locConfidence = newestDetection.confidence,
                classIdx = newestDetection.classIdx,
                detectionType = newestDetection.detectionType,
                rect = newestDetection.commonRect,
                rotation = newestDetection.rotation,
            )
        )
    }

    override fun dispose() {

        // Do nothing
    }
}

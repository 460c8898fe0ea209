/*
 * Acts as a motion model that does no filtering: predict and update copy the last detection of the
 * trajectory into a tracked location and wrap it in a result stamped with the requested time. It
 * keeps no state, so copy returns a fresh instance and init and dispose do nothing.
 */
package com.rennorel.engine.analytics.objectdetection.tracking.motionModels

import com.rennorel.engine.analytics.objectdetection.TrackedObjectLocation2d
import com.rennorel.engine.analytics.tracking.IMotionModel
import com.rennorel.engine.analytics.tracking.TrackableDetection2D

class MotionModelNearestNeighbor2D: IMotionModel<TrackableDetection2D, TrackedObjectLocation2d> {
    /**
     * Retrieves a copy of the internal [IMotionModel].
     */
    override fun copy(): MotionModelNearestNeighbor2D = MotionModelNearestNeighbor2D()

    /**
     * Disposes of the internal [IMotionModel].
     */
    override fun dispose() {
    }

    /**
     * Not much is needed to be done here
     */
    override fun init(detection: TrackableDetection2D) {
    }

    override fun predict(timepoint: Double, noisyTrajectory: List<TrackableDetection2D>): MotionResultNearestNeighbour2D? {

        // An empty trajectory yields null instead of failing on last().
        if (noisyTrajectory.isEmpty()) {
            return null
        }

        // Just convert to right type. No actual filtering yet
        val last = noisyTrajectory.last()

        // Field-for-field copy, with the detection's confidence becoming locConfidence.
        val sampled = TrackedObjectLocation2d(
            timestamp= last.timestamp,
            locConfidence=last.confidence,
            classIdx= last.classIdx,
            detectionType= last.detectionType,
            rect= last.rect,
            rotation= last.rotation,
            rectOffset = last.rectOffset
        )

        // The result carries timepoint, while the copied location keeps the detection's own
        // timestamp; predicting at 5.0 from a detection at 4.2 gives 5.0 and 4.2.
        return MotionResultNearestNeighbour2D(timestamp = timepoint, prediction = sampled)

    }

    /**
     * Expects a non-empty trajectory, since last() throws NoSuchElementException on an empty list.
     */
    override fun update(timepoint: Double, noisyTrajectory: List<TrackableDetection2D>): MotionResultNearestNeighbour2D {

        // Just convert to right type. No actual filtering yet
        val last = noisyTrajectory.last()

        val sampled = TrackedObjectLocation2d(
            timestamp= last.timestamp,
            locConfidence=last.confidence,
            classIdx= last.classIdx,
            detectionType= last.detectionType,
            rect= last.rect,
            rotation= last.rotation,
            rectOffset = last.rectOffset
        )

        return MotionResultNearestNeighbour2D(timestamp = timepoint, prediction = sampled)
    }

}

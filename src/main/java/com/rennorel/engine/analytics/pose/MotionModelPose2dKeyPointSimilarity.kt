package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.tracking.IMotionModel

/**
 * Motion model for pose detections of type [TrackablePosePrediction2d] with key point similarity
 * - predicts next pose [MotionResultPose2dKeyPointSimilarity] for detections [TrackablePosePrediction2d]
 * - updates past pose [MotionResultPose2dKeyPointSimilarity] with current detection [TrackablePosePrediction2d]
 *
 * @see MotionResultPose2dKeyPointSimilarity
 */
class MotionModelPose2dKeyPointSimilarity(): IMotionModel<TrackablePosePrediction2d, TrackedPoseLocation2d> {

    /**
     * Initialize the motion model with the first [TrackablePosePrediction2d] detection
     *
     * In this implementation key point similarity doesn't require initialization.
     *
     * @param detection The detection to initialize the motion model with
     */
    override fun init(detection: TrackablePosePrediction2d) {
        // This model keeps no state, so there is nothing to seed and copy() needs no state
        // transfer.
        return
    }

    /**
     * Create a new motion model
     *
     * @return a new motion model
     */
    override fun copy(): MotionModelPose2dKeyPointSimilarity {
        return MotionModelPose2dKeyPointSimilarity()
    }

    /**
     * Predict the next motion result [MotionResultPose2dKeyPointSimilarity] from the detection trajectory
     *
     * The last detection of the trajectory is taken as the prediction.
     *
     * @param timepoint The timepoint of the next object location prediction in seconds
     * @param noisyTrajectory List of detection objects
     * @return predicted motion object location at the specified [timepoint]
     */
    override fun predict(timepoint: Double, noisyTrajectory: List<TrackablePosePrediction2d>): MotionResultPose2dKeyPointSimilarity? {

        if (noisyTrajectory.isEmpty()) {
            return null
        }

        // The prediction is the last detection unchanged. Its timestamp stays the detection's,
        // while the result carries the requested timepoint.
        val detection = noisyTrajectory.last()

        val poseLocation2d = TrackedPoseLocation2d(
            timestamp = detection.timestamp,
            locConfidence = detection.confidence,
            classIdx = detection.classIdx,
            detectionType = detection.detectionType,
            rect = detection.commonRect,
            rotation = detection.rotation,
        )

        return MotionResultPose2dKeyPointSimilarity(timepoint, poseLocation2d)
    }

    /**
     * Correct the object state provided by [noisyTrajectory]
     *
     * Method used to correct the object state from the machine learning inference.
     *
     * @param timepoint timepoint in seconds
     * @param noisyTrajectory List of detection objects
     * @return probable motion result that corresponds to the most recent machine learning inference
     */
    override fun update(timepoint: Double, noisyTrajectory: List<TrackablePosePrediction2d>): MotionResultPose2dKeyPointSimilarity {

        // last() throws NoSuchElementException on an empty trajectory, unlike predict() which
        // returns null.
        val detection = noisyTrajectory.last()

        // The timepoint does not affect the pose, so this matches what predict() builds for the
        // same trajectory.
        val poseLocation2d = TrackedPoseLocation2d(
            timestamp = detection.timestamp,
            locConfidence = detection.confidence,
            classIdx = detection.classIdx,
            detectionType = detection.detectionType,
            rect = detection.commonRect,
            rotation = detection.rotation,
        )

        return MotionResultPose2dKeyPointSimilarity(timepoint, poseLocation2d)
    }

    /**
     * Nothing to free
     */
    override fun dispose() {

    }
}

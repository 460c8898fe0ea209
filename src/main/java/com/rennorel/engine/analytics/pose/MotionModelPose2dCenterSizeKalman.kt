package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.tracking.IMotionModel
import com.rennorel.engine.analytics.tracking.KalmanFilter
import com.rennorel.engine.analytics.tracking.KalmanFilterInputType
import com.rennorel.engine.analytics.tracking.LocationWithVelocity
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.math.getHeight
import com.rennorel.engine.math.getWidth
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.make_rect

/**
 * Motion model for pose detections of type [TrackablePosePrediction2d] that tracks the rect center
 * and the rect width and height in image coordinates with two Kalman filters
 * - predicts next pose [MotionResultPose2dCenterSizeKalman] for detections [TrackablePosePrediction2d]
 * - updates and corrects past pose [MotionResultPose2dCenterSizeKalman] with current detection [TrackablePosePrediction2d]
 *
 * @see KalmanFilter
 * @see MotionResultPose2dCenterSizeKalman
 */
class MotionModelPose2dCenterSizeKalman(
    private val centerKalmanInputType: KalmanFilterInputType = KalmanFilterInputType.LOC,
    private val centerKalmanFilter: KalmanFilter,
    private val sizeKalmanInputType: KalmanFilterInputType = KalmanFilterInputType.LOC,
    private val sizeKalmanFilter: KalmanFilter,
) : IMotionModel<TrackablePosePrediction2d, TrackedPoseLocation2d>, Disposable {

    /**
     * Secondary constructor that initializes the default Kalman filters
     */
    constructor(
        centerKalmanInputType: KalmanFilterInputType = KalmanFilterInputType.LOC,
        sizeKalmanInputType: KalmanFilterInputType = KalmanFilterInputType.LOC,
    ) : this(
        centerKalmanInputType,
        KalmanFilter(centerKalmanInputType),
        sizeKalmanInputType,
        KalmanFilter(sizeKalmanInputType)
    )

    /**
     * Is the motion model already initialized
     *
     * @property isInitialized
     */
    private var isInitialized: Boolean = false

    /**
     * Initialize the motion model with the first [TrackablePosePrediction2d] detection
     *
     * @param detection The detection to initialize the motion model with
     */
    override fun init(detection: TrackablePosePrediction2d) {

        // Later calls are ignored, so the filters keep their first seed; use copy() to get an
        // unseeded model.
        if (isInitialized) {
            return
        }

        // Initialize Kalman filter with first measurement
        centerKalmanFilter.setLocation(detection.commonRect.x.toDouble(), detection.commonRect.y.toDouble(), 1.0)

        // Initialize Kalman filter with first measurement
        sizeKalmanFilter.setLocation(getWidth(detection.commonRect).toDouble(), getHeight(detection.commonRect).toDouble(), 1.0)

        isInitialized = true
    }

    /**
     * Create a new, uninitialized motion model with the same input types
     *
     * @return a new motion model
     */
    override fun copy(): MotionModelPose2dCenterSizeKalman {
        // Builds fresh default Kalman filters instead of sharing this model's filters, so the copy
        // starts uninitialized. Custom filters passed to the primary constructor are not carried
        // over.
        return MotionModelPose2dCenterSizeKalman(centerKalmanInputType, sizeKalmanInputType)
    }

    /**
     * Predict the next motion result [MotionResultPose2dCenterSizeKalman] from the detection trajectory
     *
     * Method used to predict the next object location and it's box sizes from the past observation.
     *
     * @param timepoint The timepoint of the next object location prediction in seconds
     * @param noisyTrajectory List of detection objects
     * @return predicted motion object location at the specified [timepoint]
     */
    override fun predict(timepoint: Double, noisyTrajectory: List<TrackablePosePrediction2d>): MotionResultPose2dCenterSizeKalman? {

        // Returns null for an empty trajectory, whereas update() throws on one.
        if (noisyTrajectory.isEmpty()) {
            return null
        }

        val detection = noisyTrajectory.last()

        // Predict new center location position
        val updatedCenterLoc = extrapolateRectLocation(timepoint)
        val updatedCenterPos = updatedCenterLoc.location

        // Predict new size
        val updatedSizeLoc = extrapolateRectSize(timepoint)
        val updatedSizeLocPos = updatedSizeLoc.location

        // Center comes from the center filter and width/height from the size filter. The timestamp
        // stays the detection's, while the result carries the requested timepoint.
        val poseLocation2d = TrackedPoseLocation2d(
            timestamp = detection.timestamp,
            locConfidence = detection.confidence,
            classIdx = detection.classIdx,
            detectionType = detection.detectionType,
            rect = make_rect(updatedCenterPos[0], updatedCenterPos[1], updatedSizeLocPos[0], updatedSizeLocPos[1]),
            rotation = detection.rotation,
        )

        return MotionResultPose2dCenterSizeKalman(timepoint, poseLocation2d)
    }

    /**
     * Correct the updated center and height location with the current detection
     *
     * @param timepoint timepoint in seconds
     * @param detection most recent detection
     * @return object state where location is corrected from the latest machine learning inference
     */
    private fun correct( timepoint: Double, detection: TrackablePosePrediction2d ): TrackedPoseLocation2d {

        // Output buffers that the filters fill in; only indices 0 and 1 are read afterwards.
        val centerPos = FloatArray(3)
        val centerVelocity = FloatArray(3)

        val sizePos = FloatArray(3)
        val sizeVelocity = FloatArray(3)

        // Only LOC input is handled for the center. Any other type throws IllegalStateException
        // before either filter is corrected.
        check(centerKalmanInputType == KalmanFilterInputType.LOC) { "KalmanFilterInputType LocAndVel not implemented yet!" }

        val centerLocation = make_float3(detection.commonRect.x, detection.commonRect.y, 1.0f)
        centerKalmanFilter.correct(timepoint, centerLocation.toArray(), centerPos, centerVelocity)

        val boxSize = make_float3(getWidth(detection.commonRect), getHeight(detection.commonRect), 1.0f)
        sizeKalmanFilter.correct(timepoint, boxSize.toArray(), sizePos, sizeVelocity)

        // The rect is built from the filtered estimates, not the raw detection, and is stamped
        // with the timepoint.
        return TrackedPoseLocation2d(
            timestamp = timepoint,
            locConfidence = detection.confidence,
            classIdx = detection.classIdx,
            detectionType = detection.detectionType,
            rect = make_rect(centerPos[0], centerPos[1], sizePos[0], sizePos[1]),
            rotation = detection.rotation,
        )
    }

    private fun extrapolateRectLocation( timepoint: Double ): LocationWithVelocity {
        val centerPos = FloatArray(3)
        val centerVelocity = FloatArray(3)
        // extrapolate writes into the given arrays; indices 0 and 1 become the rect center.
        centerKalmanFilter.extrapolate(timepoint, centerPos, centerVelocity)
        return LocationWithVelocity(centerPos, centerVelocity)
    }

    private fun extrapolateRectSize( timepoint: Double ): LocationWithVelocity {
        val sizePos = FloatArray(3)
        val sizeVelocity = FloatArray(3)
        // Indices 0 and 1 of sizePos become the rect width and height.
        sizeKalmanFilter.extrapolate(timepoint, sizePos, sizeVelocity)
        return LocationWithVelocity(sizePos, sizeVelocity)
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
    override fun update(timepoint: Double, noisyTrajectory: List<TrackablePosePrediction2d>): MotionResultPose2dCenterSizeKalman {

        // last() throws NoSuchElementException if the trajectory is empty.
        val detection = noisyTrajectory.last()

        // Correction runs only when the latest detection's timestamp equals the timepoint exactly.
        // Any other timepoint extrapolates without feeding the detection to the filters.
        val poseLocation2d = if (detection.timestamp == timepoint) {
            correct(timepoint, detection)
        } else {

            // No inference found for this timepoint extrapolate object state
            val updatedCenterLoc = extrapolateRectLocation(timepoint)
            val updatedCenterPos = updatedCenterLoc.location

            // Predict new size
            val updatedSizeLoc = extrapolateRectSize(timepoint)
            val updatedSizeLocPos = updatedSizeLoc.location

            // Even when extrapolating, confidence, class, type and rotation are copied from the
            // last detection.
            TrackedPoseLocation2d(
                timestamp = timepoint,
                locConfidence = detection.confidence,
                classIdx = detection.classIdx,
                detectionType = detection.detectionType,
                rect = make_rect(updatedCenterPos[0], updatedCenterPos[1], updatedSizeLocPos[0], updatedSizeLocPos[1]),
                rotation = detection.rotation,
            )
        }

        return MotionResultPose2dCenterSizeKalman(timepoint, poseLocation2d)
    }

    /**
     * Free Kalman filter memory
     */
    override fun dispose() {
        // Destroys both filters, including ones supplied to the primary constructor, so the model
        // must not be used afterwards.
        centerKalmanFilter.destroy()
        sizeKalmanFilter.destroy()
    }
}

package com.rennorel.engine.analytics.objectdetection.tracking.motionModels

import com.rennorel.engine.analytics.objectdetection.TrackedObjectLocation2d
import com.rennorel.engine.analytics.tracking.IMotionResult
import com.rennorel.engine.analytics.tracking.TrackableDetection2D
import com.rennorel.engine.math.diou

class MotionResultNearestNeighbour2D(
    override val timestamp: Double,

    override val prediction: TrackedObjectLocation2d,

) : IMotionResult<TrackableDetection2D, TrackedObjectLocation2d> {

    /**
     * This tells us how much the filtered prediction is similar to a [TrackableDetection2D] measured.
     * The more different they are, the closest to 1 the output will be.
     */
    override fun getMotionDistance(
        detection: TrackableDetection2D,
        rawDetections: List<TrackableDetection2D>
    ): Float {

        // The time gap is this result's timestamp minus the latest raw detection's timestamp.
        // rawDetections must not be empty.
        val timeFactor = getWeightedTimeFactor(
            (timestamp - rawDetections.last().timestamp).toFloat()
        )

        // Compares against the latest raw detection, not the prediction. A DIoU of 0.7 gives a
        // distance of 0.3 before time weighting.
        val distanceNormalized = 1f - detection.rect.diou(
            rawDetections[rawDetections.lastIndex].rect
        )

        return distanceNormalized * timeFactor

    }
}

/*
 * Serializable track of one object's raw and smoothed 2D locations; the smoothed list is
 * @Transient, so decoding leaves it empty.
 */
package com.rennorel.engine.analytics.objectdetection.model

import com.rennorel.engine.analytics.objectdetection.TrackedObjectLocation2d
import com.rennorel.engine.analytics.tracking.TrackableDetection2D
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ObjectTracklet(
    val trackletID: Long,
    val noisyTrajectory: List<TrackableDetection2D>,
    @Transient
    val smoothedTrajectory: List<TrackedObjectLocation2d> = emptyList(),
) {
    /**
     * Newest smoothed timestamp, recomputed per read; 0.0 when no smoothed points exist, even with
     * noisy ones.
     */
    val lastUpdate: Double
        get() = if (smoothedTrajectory.isEmpty()) 0.0 else smoothedTrajectory.last().timestamp
}

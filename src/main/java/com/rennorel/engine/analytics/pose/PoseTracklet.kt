package com.rennorel.engine.analytics.pose

import com.rennorel.engine.annotations.InternalCoachAPI
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Contains [posePredictions] corresponding to the same object tracked over a sequence of images and
 * its [smoothedTrajectory].
 */
@InternalCoachAPI
@Serializable
data class PoseTracklet(
    val trackletID: Long,
    val posePredictions: List<TrackablePosePrediction2d>,
    val smoothedTrajectory: List<TrackedPoseLocation2d>,
    @Transient private val roiFromPoseTrackParameters: RoiFromPoseTrackParameters =
        RoiFromPoseTrackParameters()
) {
    /**
     * Not serialized; after deserialization it is rebuilt from default RoiFromPoseTrackParameters,
     * since the parameters are transient too.
     */
    @Transient
    private val roiFromPoseTrack = RoiFromPoseTrack(roiFromPoseTrackParameters)

    /**
     * The timestamp of the last update to this tracklet, or 0.0 if it has no pose predictions.
     */
    val lastUpdate: Double
        // Guards last(), which throws on an empty list.
        get() = if (posePredictions.isEmpty()) {
            0.0
        } else {
            // Uses the final element rather than the largest timestamp, so this depends on list
            // order.
            posePredictions.last().timestamp
        }

    /**
     * Calculate the region of interest for [currentTimestamp] based on this tracklet.
     */
    internal fun getNextRegionOfInterest(currentTimestamp: Double): RegionOfInterest? {
        return roiFromPoseTrack.getRegionOfInterestFromTracklet(this, currentTimestamp)
    }
}

@file:JvmName("PoseTrackletsKt")

package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.tracking.Track

fun Track<TrackablePosePrediction2d, TrackedPoseLocation2d>.toPoseTracklet(
    roiFromPoseTrackParameters: RoiFromPoseTrackParameters
): PoseTracklet {
    // The cast throws if a smoothed prediction is not a TrackedPoseLocation2d.
    val smoothedTrajectory = this.smoothedTrajectory
        .map { it.prediction as TrackedPoseLocation2d }
    return PoseTracklet(
        trackletID,
        noisyTrajectory,
        smoothedTrajectory,
        roiFromPoseTrackParameters
    )
}

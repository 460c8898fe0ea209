/*
 * Converts a tracker's track into a PoseTracklet, passing the noisy trajectory through unchanged
 * and reducing each smoothed entry to its prediction.
 */
@file:JvmName("PoseTrackletsKt")

package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.tracking.Track

fun Track<TrackablePosePrediction2d, TrackedPoseLocation2d>.toPoseTracklet(
    roiFromPoseTrackParameters: RoiFromPoseTrackParameters
): PoseTracklet {
    val smoothedTrajectory = this.smoothedTrajectory
        .map { it.prediction }
    return PoseTracklet(
        trackletID,
        noisyTrajectory,
        smoothedTrajectory,
        roiFromPoseTrackParameters
    )
}

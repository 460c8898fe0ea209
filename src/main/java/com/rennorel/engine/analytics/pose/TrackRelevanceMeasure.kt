/*
 * Pairs a tracklet and its id with a Float relevance measure for that track.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.tracking.Track

data class TrackRelevanceMeasure(
    val trackletId: Long,
    val measure: Float,
    val tracklet: Track<TrackablePosePrediction2d, TrackedPoseLocation2d>
)

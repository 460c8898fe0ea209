package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.TrackablePosePrediction2d
import com.rennorel.engine.analytics.pose.TrackedPoseLocation2d
import com.rennorel.engine.analytics.tracking.TrackletFilterStrategy

/**
 * Context for selecting the most relevant tracklet.
 * Holds the tracklet filters and the last selected track ids.
 */
data class RelevantTrackSelectionContext(
    val trackletFilters: List<TrackletFilterStrategy<TrackablePosePrediction2d, TrackedPoseLocation2d>>,
    var lastBestTrackIds: LongArray,
    var lastBestTrackUpdate: Long
)

/*
 * Groups the settings for choosing a best track, each defaulting to a value from Defaults or to
 * null, so a caller can copy the data class and override only the fields it needs.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.math.Float3

data class BestTrackParameters<TD : ITrackableDetection, TL : ITrackedLocation>(
    val trackMinLength: Int = Defaults.trackMinLength,
    val dontSelectTracksOlder: Float = Defaults.dontSelectTracksOlder,
    val trackMedianConfidenceThreshold: Float = Defaults.trackMedianConfidenceThreshold,
    val bestTrackHysteresisThreshold: Float = Defaults.bestTrackHysteresisThreshold,
    val bestTrackSelectionFunction: ((Track<TD, TL>) -> Float)? = null,
    val areaOfInterestTest: ((Float3) -> Boolean)? = null,
    val trackActivationDelayOutsideOfAreaOfInterest: Double? = null,
    val stableRelevantTracksTime: Int = Defaults.stableRelevantTracksTime,
    val trackRelevanceWeights: TrackRelevanceWeights = TrackRelevanceWeights(),
){
    /**
     * Compile-time constants backing the constructor defaults, so other code can read a default
     * without building an instance.
     */
    object Defaults{
        const val trackMinLength: Int = 5
        const val dontSelectTracksOlder: Float = 0.5f
        const val trackMedianConfidenceThreshold: Float = 0.5f
        const val bestTrackHysteresisThreshold: Float = 1.1f
        const val stableRelevantTracksTime: Int = 200
    }
}

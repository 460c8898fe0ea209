/*
 * Swaps the default volume-diameter score for a caller-supplied function, leaving hysteresis and
 * fallback selection to the base class.
 */
package com.rennorel.engine.analytics.tracking

class CustomBestTrackSelector<TD : ITrackableDetection, TL : ITrackedLocation>(
    hysteresisFactor: Float,
    useLastIfCurrentIsNull: Boolean,
    private val trackletScoreFunction: (Track<TD, TL>) -> Float,
): BestTrackSelector<TD, TL>(hysteresisFactor, useLastIfCurrentIsNull) {
    override fun getScoreFor(track: Track<TD, TL>): Float = trackletScoreFunction(track)
}

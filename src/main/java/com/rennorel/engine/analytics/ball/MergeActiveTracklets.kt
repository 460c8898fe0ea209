/*
 * Extends a pipeline builder so that each BallTracklets event maps to a list of locations, which
 * flatten emits one at a time. The lastTimestamp variable is captured by the map lambda and
 * persists across all events of the pipeline built here.
 */
package com.rennorel.engine.analytics.ball

import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.flatten
import com.rennorel.engine.time.NEVER

/**
 * Passes on, one by one, the locations of the active tracklet (the context holds its id) that are
 * newer than the last location passed on, so that the tracklets that are active one after another
 * merge into one trajectory. With [mergeOnlyDetectedActiveTracklets], predicted locations are left
 * out.
 */
fun <CONTEXT : Long?> PipelineBuilder<BallTracklets, CONTEXT>.mergeActiveTracklets(
    mergeOnlyDetectedActiveTracklets: Boolean
): PipelineBuilder<BallLocation, CONTEXT> {
    // The pipeline runs on one queue, so this state is only touched by one thread at a time.
    var lastTimestamp = NEVER
    // Here this is the context, the active tracklet id. A null or unknown id yields an empty list,
    // so nothing is emitted.
    return map { tracklets ->
        val locations = tracklets.ballTracklets.firstOrNull { it.trackletId == this }?.locations.orEmpty()
            .filter { (it.detected || !mergeOnlyDetectedActiveTracklets) && it.timestamp > lastTimestamp }
        // With the mark at 2.0 and locations at 1.5, 2.5 and 3.0, the call emits 2.5 and 3.0 and
        // the mark becomes 3.0. An empty result keeps the old mark.
        lastTimestamp = locations.lastOrNull()?.timestamp ?: lastTimestamp
        locations
    }.flatten()
}

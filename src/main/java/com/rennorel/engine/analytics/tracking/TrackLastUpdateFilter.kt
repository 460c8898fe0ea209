/*
 * Keeps tracks whose last detection is at most dontSelectTracksOlder before the context's current
 * time; equality passes.
 */
package com.rennorel.engine.analytics.tracking

class TrackLastUpdateFilter<TD : ITrackableDetection, TL : ITrackedLocation>(
    private val dontSelectTracksOlder: Float
) : TrackletFilterStrategy<TD, TL> {
    override fun filter(track: Track<TD, TL>, filterContext: TrackletFilterContext): Boolean {
        return (filterContext.currentTime - track.lastUpdate) <= dontSelectTracksOlder
    }
}

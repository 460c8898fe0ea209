/*
 * Keeps tracks with at least minLength raw detections; dropping old detections can push a track
 * below it.
 */
package com.rennorel.engine.analytics.tracking

class TrackLengthFilter<TD : ITrackableDetection, TL : ITrackedLocation>(
    private val minLength: Int
) : TrackletFilterStrategy<TD, TL> {
    override fun filter(track: Track<TD, TL>, filterContext: TrackletFilterContext): Boolean {
        return track.size >= minLength
    }
}

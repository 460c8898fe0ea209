/*
 * Defines a per-track filter test and a list extension that keeps only the tracks passing every
 * filter under one shared context.
 */
package com.rennorel.engine.analytics.tracking

interface TrackletFilterStrategy<TD : ITrackableDetection, TL : ITrackedLocation> {
     fun filter(track: Track<TD, TL>, filterContext: TrackletFilterContext): Boolean
}

fun <TD : ITrackableDetection, TL : ITrackedLocation> List<Track<TD, TL>>.filterBy(
     trackletFilters: List<TrackletFilterStrategy<TD, TL>>,
     currentFilterContext: TrackletFilterContext
): List<Track<TD, TL>> {
     // With an empty filter list, all returns true, so every track is kept.
     return filter { track ->
          trackletFilters.all { filter ->
               filter.filter(
                    track,
                    filterContext = currentFilterContext
               )
          }
     }
}

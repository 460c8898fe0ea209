/*
 * Filters tracks on their median confidence, passing any track that has no median model.
 */
package com.rennorel.engine.analytics.tracking

class TrackMedianConfidenceFilter<TD : ITrackableDetection, TL : ITrackedLocation>(
    private val medianConfidenceThreshold: Float
    ): TrackletFilterStrategy<TD, TL> {

    override fun filter(track: Track<TD, TL>, filterContext: TrackletFilterContext): Boolean {
        // Keep tracks without a median, reaching the threshold, or selected last time.
        val medianConfidence: Float? = track.medianConfidence
        if (medianConfidence != null) {
            if (medianConfidence >= medianConfidenceThreshold) {
                return true
            }

            // A track below the threshold still passes while its id is in lastTrackIds; a null
            // lastTrackIds counts as not selected.
            if (filterContext.lastTrackIds?.contains(track.trackletID) == true) {
                return true
            }

            return false
        }

        return true
    }
}

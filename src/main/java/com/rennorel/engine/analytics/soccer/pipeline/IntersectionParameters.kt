package com.rennorel.engine.analytics.soccer.pipeline

/**
 * Parameters for linking tracklets.
 * @param distanceThreshold Maximum distance between two tracklets to consider them linked
 * @param timeThreshold Maximum time delta between two tracklets to consider them linked
 * @param mergeOnlyDetectedActiveTracklets When true (default), only detected tracklets are merged into active tracklets
 */
data class IntersectionParameters(
    val distanceThreshold: Float = Defaults.distanceThreshold,
    val timeThreshold: Float = Defaults.timeThreshold,
    val mergeOnlyDetectedActiveTracklets: Boolean = Defaults.mergeOnlyDetectedActiveTracklets
) {
    /**
     * Constructor defaults come from here, so editing a value changes every instance built without
     * that argument. Being const, these values are inlined into calling code, which must be
     * recompiled to see a change.
     */
    object Defaults {
        /** Default distance threshold for linking tracklets */
        const val distanceThreshold = 2.0f

        /** Default time threshold for linking tracklets */
        const val timeThreshold = 0.5f

        /** Default for mergeOnlyDetectedActiveTracklets */
        const val mergeOnlyDetectedActiveTracklets = true
    }
}

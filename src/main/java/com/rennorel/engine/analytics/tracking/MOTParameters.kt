package com.rennorel.engine.analytics.tracking

/**
 * motionModelFactory has no default, so every construction must supply it; all other fields fall
 * back to Defaults.
 */
data class MOTParameters<TD: ITrackableDetection,TL: ITrackedLocation>(
    /**
     * Maximum time allowed without any new detections associated with a track
     */
    val maxDetectionLiveTime: Float = Defaults.maxDetectionLiveTime,
    /** The assignment method used to associate detections with tracks */
    val assignmentMethod : AssignmentMethod = Defaults.assignmentMethod,
    /** Use the quantile method for determining if a detection should be associated with a track */
    val useQuantileMatchingThreshold: Boolean = Defaults.useQuantileMatchingThreshold,
    /** Enable reidentification of objects. */
    val enableReIdentification: Boolean = Defaults.enableReIdentification,
    val removeShortAndLatelyNotUpdatedTracks: Boolean = Defaults.removeShortAndLatelyNotUpdatedTracks,
    /** The Motion Model Factory used for creating motion models when there are new tracks */
    val motionModelFactory: MotionModelFactory<TD,TL>,
    /** The threshold required for a detection to be considered for a given track **/
    val distanceThreshold: Int = Defaults.distanceThreshold,
    /** The factor used to quantize the numbers to integers. */
    val quantizationFactor: Int = Defaults.quantizationFactor,
) {
    /** The default parameters */
    object Defaults {
        const val maxDetectionLiveTime = 2f
        /**
         * Not const because an enum value cannot be a compile-time constant.
         */
        val assignmentMethod = AssignmentMethod.Greedy
        const val useQuantileMatchingThreshold: Boolean = false
        const val enableReIdentification: Boolean = false
        /**
         * On by default, unlike the other boolean options.
         */
        const val removeShortAndLatelyNotUpdatedTracks: Boolean = true
        /**
         * distanceThreshold and quantizationFactor are both integers, and their defaults here
         * differ from those in MotionModelParameter.
         */
        const val distanceThreshold = 1000
        const val quantizationFactor = 1000
    }
}

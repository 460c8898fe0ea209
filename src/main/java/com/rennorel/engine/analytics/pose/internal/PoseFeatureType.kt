package com.rennorel.engine.analytics.pose.internal

/**
 * Retrieving information from 2D poses may be slightly more involved than expected
 * thus we've 'labeled' most of them for convenience here
 */
enum class PoseFeatureType {
    /**
     * Any when expression over this enum must handle newly added constants.
     */
    Angle, Euclidean
}

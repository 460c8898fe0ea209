package com.rennorel.engine.analytics.pose.semantic

/**
 * A type of key point. Combination of [KeyPointType] and [Symmetry] should be possible to convert into single [KeyPoint]
 * using [KeyPointRegistry].
 */
interface KeyPointType {
    /**
     * A human-readable name of [KeyPointType].
     */
    val typeName: String
}

/*
 * Maps each named aggregation choice to a function that reduces an array of angles to one Float.
 * Being a serializable enum, it lets a stored setting pick the computation directly.
 */
package com.rennorel.engine.analytics.motion.utils

import com.rennorel.engine.analytics.pose.utils.averageAngleOrNull
import com.rennorel.engine.analytics.pose.utils.maximumAngleOrNull
import com.rennorel.engine.analytics.pose.utils.minimumAngleOrNull
import com.rennorel.engine.analytics.pose.utils.percentileAngleOrNull
import kotlinx.serialization.Serializable

@Serializable
enum class AngleAggregationFunction(val func: (FloatArray) -> Float) {
    /**
     * Each entry returns 0.0f when its helper returns null, so callers always get a Float, and a
     * null result looks the same as a real zero angle.
     */
    MIN({ angles: FloatArray -> minimumAngleOrNull(angles) ?: 0.0f }),
    MAX({ angles: FloatArray -> maximumAngleOrNull(angles) ?: 0.0f }),
    AVERAGE({ angles: FloatArray -> averageAngleOrNull(angles) ?: 0.0f }),
    /**
     * Median is the 50th percentile. Percentiles are passed on a 0–100 scale, for example 95.0f
     * for PERCENTILE95.
     */
    MEDIAN({ angles: FloatArray -> percentileAngleOrNull(angles, 50.0f) ?: 0.0f }),
    PERCENTILE95(
        { angles: FloatArray ->
            percentileAngleOrNull(angles, 95.0f) ?: 0.0f
        }
    ),
    PERCENTILE90(
        { angles: FloatArray ->
            percentileAngleOrNull(angles, 90.0f) ?: 0.0f
        }
    ),
    PERCENTILE70(
        { angles: FloatArray ->
            percentileAngleOrNull(angles, 70.0f) ?: 0.0f
        }
    ),
    PERCENTILE30(
        { angles: FloatArray ->
            percentileAngleOrNull(angles, 30.0f) ?: 0.0f
        }
    ),
    PERCENTILE10(
        { angles: FloatArray ->
            percentileAngleOrNull(angles, 10.0f) ?: 0.0f
        }
    ),
    PERCENTILE05(
        { angles: FloatArray ->
            percentileAngleOrNull(angles, 5.0f) ?: 0.0f
        }
    )
}

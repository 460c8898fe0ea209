package com.rennorel.engine.analytics.motion.utils

import com.rennorel.engine.math.percentile
import kotlinx.serialization.Serializable
import kotlin.math.max
import kotlin.math.min

/**
 * Used to aggregate an array of values to a single Float,
 * for example to find the maximum value in a window.
 * MAX, MIN and the percentiles return 0 for an empty array.
 */
@Serializable
enum class AggregationFunction(
    val func: (FloatArray) -> Float,
) {
    MAX({ it.reduceOrNull { acc, fl -> max(acc, fl) } ?: 0f }),
    MIN({ it.reduceOrNull { acc, fl -> min(acc, fl) } ?: 0f }),
    /**
     * An empty array gives NaN here, not 0, since average() divides by a zero count.
     */
    AVERAGE({ it.average().toFloat() }),
    MEDIAN({ percentile(it, 50f) ?: 0f }),
    PERCENTILE95({ percentile(it, 95f) ?: 0f }),
    PERCENTILE90({ percentile(it, 90f) ?: 0f }),
    PERCENTILE80({ percentile(it, 80f) ?: 0f }),
    PERCENTILE70({ percentile(it, 70f) ?: 0f }),
    PERCENTILE60({ percentile(it, 60f) ?: 0f }),
    /**
     * Gives the same result as MEDIAN, as both ask for the 50th percentile.
     */
    PERCENTILE50({ percentile(it, 50f) ?: 0f }),
    PERCENTILE40({ percentile(it, 40f) ?: 0f }),
    PERCENTILE30({ percentile(it, 30f) ?: 0f }),
    PERCENTILE20({ percentile(it, 20f) ?: 0f }),
    PERCENTILE10({ percentile(it, 10f) ?: 0f }),
    PERCENTILE05({ percentile(it, 5f) ?: 0f }),
    /**
     * Throws NoSuchElementException on an empty array instead of returning 0.
     */
    FIRST({ it.first() })
}

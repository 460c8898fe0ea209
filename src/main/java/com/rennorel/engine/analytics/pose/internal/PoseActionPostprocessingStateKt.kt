package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.logging.NamedLogger
import kotlin.math.abs

internal val logger = NamedLogger("Action PostProcessing")

// Helper function to find the closest entry in a list to a given value; returns the value itself for an empty list
internal fun List<Double>.getClosestEntry(time: Double): Double {
    // On ties the earlier entry wins. For [1.0, 3.0] and 2.0 this returns 1.0.
    return this.map { it to abs(it - time) }.minByOrNull { it.second }?.first ?: time
}

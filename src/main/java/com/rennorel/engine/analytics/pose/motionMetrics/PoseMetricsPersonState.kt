/*
 * Tracks one person's latest timestamp, plus a separate timestamp for each metric definition,
 * keyed by an Int.
 */
package com.rennorel.engine.analytics.pose.motionMetrics

import com.rennorel.engine.analytics.pose.PersonState

class PoseMetricsPersonState(
    override var latestTimestamp: Double
): PersonState {
    val timestampPerDefinition: MutableMap<Int, Double> = mutableMapOf()
}

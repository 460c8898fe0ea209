/*
 * Holds a serializable Double metric update whose timestamp and uid default to
 * monotonicTimeFraction() and Event.uid(), evaluated at each construction unless passed in.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable

@Serializable
data class DoubleMetricUpdateEvent(
    override val metricId: String,
    override val value: Double,
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid()
) : MetricUpdateEvent<Double> {
    /**
     * The companion delegates every PublicEventSpec member to one DoubleMetricUpdateEventSpec
     * built without documentation, so its documentation reads as empty.
     */
    companion object : PublicEventSpec<MetricUpdateEvent<Double>> by DoubleMetricUpdateEventSpec()
}

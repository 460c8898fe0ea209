/*
 * Carries one update of a list-of-doubles metric as a serializable data class; the timestamp
 * defaults to monotonicTimeFraction() and the uid defaults to Event.uid(), both taken when the
 * event is built.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable

/**
 * Update event for a metric that holds a list of doubles value.
 */
@Serializable
public data class DoubleListMetricUpdateEvent(
    override val metricId: String,
    override val value: List<Double>,
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid()
) : MetricUpdateEvent<List<Double>> {
    /**
     * The companion hands its spec members to a spec built without documentation, so its
     * documentation is empty.
     */
    public companion object : PublicEventSpec<MetricUpdateEvent<List<Double>>> by DoubleListMetricUpdateEventSpec()
}

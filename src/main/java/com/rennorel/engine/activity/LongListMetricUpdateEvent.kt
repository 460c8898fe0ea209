/*
 * Defines a serializable metric update event carrying a List<Long> value; when not given, the
 * timestamp defaults to monotonicTimeFraction() and the uid to Event.uid(), evaluated at each
 * construction.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.publicEvent
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable

/**
 * Public metric update event for metrics that have a value of type List<Long>.
 *
 */
@Serializable
data class LongListMetricUpdateEvent(
    override val metricId: String,
    override val value: List<Long>,
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid()
) : MetricUpdateEvent<List<Long>> {
    /**
     * The companion serves as this event's PublicEventSpec by delegating to publicEvent(), typed
     * with the MetricUpdateEvent<List<Long>> interface rather than this data class.
     */
    companion object : PublicEventSpec<MetricUpdateEvent<List<Long>>> by publicEvent<MetricUpdateEvent<List<Long>>>()
}

/*
 * Represents a metric update carrying a list of booleans, serializable and registered as a public
 * event through its companion.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.publicEvent
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * EncodeDefault writes the construction-time timestamp and uid into the encoded form even when
 * they were left at their defaults.
 */
@Serializable
data class BooleanListMetricUpdateEvent(
    override val metricId: String,
    override val value: List<Boolean>,
    @EncodeDefault override val timestamp: Double = monotonicTimeFraction(),
    @EncodeDefault override val uid: Long = Event.uid()
) : MetricUpdateEvent<List<Boolean>> {
    /**
     * The spec is typed on the MetricUpdateEvent interface rather than this concrete class.
     */
    companion object : PublicEventSpec<MetricUpdateEvent<List<Boolean>>> by publicEvent<MetricUpdateEvent<List<Boolean>>>()
}

/*
 * Carries a list of measurements as a metric's new value, stamping a monotonic time fraction and
 * an Event.uid() at construction unless both are given. The companion serves as the event's public
 * spec.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.publicEvent
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.utils.units.Measurement
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * EncodeDefault writes timestamp and uid even at their defaults, so decoding keeps the creation
 * values instead of computing fresh ones.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class MeasurementListMetricUpdateEvent(
    override val metricId: String,
    override val value: List<Measurement>,
    @EncodeDefault override val timestamp: Double = monotonicTimeFraction(),
    @EncodeDefault override val uid: Long = Event.uid()
) : MetricUpdateEvent<List<Measurement>> {
    /**
     * All PublicEventSpec members are delegated to publicEvent(), typed on the MetricUpdateEvent
     * interface rather than this class.
     */
    companion object :
        PublicEventSpec<MetricUpdateEvent<List<Measurement>>> by publicEvent()
}

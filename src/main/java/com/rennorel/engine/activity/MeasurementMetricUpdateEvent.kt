/*
 * Describes a metric update whose value is a Measurement, serializable with kotlinx.serialization.
 * When not supplied, timestamp and uid are filled at construction from monotonicTimeFraction() and
 * Event.uid(). @EncodeDefault writes both to the output even when they keep their default values.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.utils.units.Measurement
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Event type for all metrics with value type [Measurement].
 */
@Serializable
public data class MeasurementMetricUpdateEvent(
    /**
     * See [TypedMetric.id].
     */
    override val metricId: String,
    override val value: Measurement,
    @EncodeDefault
    override val timestamp: Double = monotonicTimeFraction(),
    @EncodeDefault
    override val uid: Long = Event.uid()
) : MetricUpdateEvent<Measurement> {
    /**
     * The companion describes the interface type MetricUpdateEvent<Measurement>, not this data
     * class, and its documentation is empty.
     */
    public companion object : PublicEventSpec<MetricUpdateEvent<Measurement>> by MeasurementMetricUpdateEventSpec()
}

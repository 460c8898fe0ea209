/*
 * Serializable event carrying one Long metric reading, stamped with a monotonic time and uid when
 * built; the companion delegates its event spec to LongMetricUpdateEventSpec.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * EncodeDefault writes defaulted timestamp and uid, so decoding keeps them rather than
 * regenerating.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
public data class LongMetricUpdateEvent(
    override val metricId: String,
    override val value: Long,
    @EncodeDefault
    override val timestamp: Double = monotonicTimeFraction(),
    @EncodeDefault
    override val uid: Long = Event.uid()
) : MetricUpdateEvent<Long> {
    public companion object : PublicEventSpec<MetricUpdateEvent<Long>> by LongMetricUpdateEventSpec()
}

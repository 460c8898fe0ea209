/*
 * Serializable event carrying an integer value for a metric id; if not given, timestamp and uid
 * are filled in at construction and always written out on serialization.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class IntMetricUpdateEvent(override val metricId: String, override val value: Int, @EncodeDefault override val timestamp: Double = monotonicTimeFraction(), @EncodeDefault override val uid: Long = Event.uid()) : MetricUpdateEvent<Int> {
    /**
     * Delegating to the spec lets the class itself act as its spec, reporting the generic
     * MetricUpdateEvent<Int> type rather than this class.
     */
    companion object : PublicEventSpec<MetricUpdateEvent<Int>> by IntMetricUpdateEventSpec()
}

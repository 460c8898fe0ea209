/*
 * Carries a string-valued metric update. Its timestamp defaults to a monotonic time and its uid is
 * drawn fresh. Its companion serves as the event spec that describes it as a
 * MetricUpdateEvent<String>.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Metric update whose value is a string.
 */
@Serializable
data class StringMetricUpdateEvent(
    override val metricId: String,
    override val value: String,
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: UId = Event.uid(),
) : MetricUpdateEvent<String> {
    /**
     * Delegating to an anonymous object lets the companion itself be passed wherever this spec is
     * expected.
     */
    companion object : PublicEventSpec<MetricUpdateEvent<String>> by object : PublicEventSpec<MetricUpdateEvent<String>> {
        override val documentation: String = ""

        /**
         * The cast is unchecked because a KClass cannot carry the String type argument; kType
         * keeps the full generic type.
         */
        @Suppress("UNCHECKED_CAST")
        override val type: KClass<MetricUpdateEvent<String>> = MetricUpdateEvent::class as KClass<MetricUpdateEvent<String>>

        override val kType: KType = typeOf<MetricUpdateEvent<String>>()
    }
}

/*
 * Serializable metric update carrying a string list, stamped by default with a monotonic time and
 * a new event uid. Its companion delegates to a spec that reports the generic MetricUpdateEvent
 * interface, not this class, as the type.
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
 * Metric update whose value is a list of strings.
 */
@Serializable
data class StringListMetricUpdateEvent(
    override val metricId : String,
    override val  value : List<String>,
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: UId = Event.uid(),
) : MetricUpdateEvent<List<String>>
{
    // Public event spec with empty documentation, describing MetricUpdateEvent<List<String>>
    companion object: PublicEventSpec<MetricUpdateEvent<List<String>> > by object : PublicEventSpec<MetricUpdateEvent<List<String>>> {
        override val documentation: String = ""

        /**
         * Generics are erased, so the cast only changes the static type; the KClass stays the raw
         * interface.
         */
        @Suppress("UNCHECKED_CAST")
        override val type: KClass<MetricUpdateEvent<List<String>>> =
            MetricUpdateEvent::class as KClass<MetricUpdateEvent<List<String>>>

        /**
         * typeOf keeps the List<String> argument at runtime, which the KClass above cannot.
         */
        override val kType: KType = typeOf<MetricUpdateEvent<List<String>>>()
    }
}

/*
 * Carries one Int list metric update, stamped by default with monotonic time and a fresh Event
 * uid; the companion acts as its event spec by delegation, describing it as the MetricUpdateEvent
 * interface, not this class.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.Serializable

/**
 * Hardcoded [MetricUpdateEvent]'s over an Int list metric
 */
@Serializable
data class IntListMetricUpdateEvent(
    override val metricId: String,
    override val value: List<Int>,
    override val timestamp: Double = monotonicTimeFraction(),
    override val uid: Long = Event.uid(),
) : MetricUpdateEvent<List<Int>> {
    // Public event spec with empty documentation, typed as MetricUpdateEvent<List<Int>>
    companion object : PublicEventSpec<MetricUpdateEvent<List<Int>>> by object : PublicEventSpec<MetricUpdateEvent<List<Int>>> {
        override val documentation: String = ""

        /**
         * A class literal cannot carry type arguments, so this cast goes unchecked at runtime.
         */
        @Suppress("UNCHECKED_CAST")
        override val type: KClass<MetricUpdateEvent<List<Int>>> =
            MetricUpdateEvent::class as KClass<MetricUpdateEvent<List<Int>>>

        /**
         * Unlike the KClass, this KType keeps the List<Int> argument.
         */
        override val kType: KType = typeOf<MetricUpdateEvent<List<Int>>>()
    } {  }
}

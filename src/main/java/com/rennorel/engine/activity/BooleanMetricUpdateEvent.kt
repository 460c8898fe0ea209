/*
 * Carries one boolean metric reading as a serializable event, with its timestamp and uid encoded
 * even when the defaults fill them in. The companion object acts as the event's spec by delegating
 * to an anonymous PublicEventSpec.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * A metric update event for boolean metrics.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
public data class BooleanMetricUpdateEvent(
    override val metricId: String,
    override val value: Boolean,
    @EncodeDefault
    override val timestamp: Double = monotonicTimeFraction(),
    @EncodeDefault
    override val uid: Long = Event.uid()
) : MetricUpdateEvent<Boolean> {
    public companion object : PublicEventSpec<MetricUpdateEvent<Boolean>> by object :
        PublicEventSpec<MetricUpdateEvent<Boolean>> {
        override val documentation: String = ""

        /**
         * A class literal cannot carry a type argument, so the erased MetricUpdateEvent class is
         * cast to the Boolean-typed KClass.
         */
        @Suppress("UNCHECKED_CAST")
        override val type: KClass<MetricUpdateEvent<Boolean>> =
            MetricUpdateEvent::class as KClass<MetricUpdateEvent<Boolean>>

        /**
         * Unlike the erased KClass, typeOf keeps the Boolean type argument.
         */
        override val kType: KType = typeOf<MetricUpdateEvent<Boolean>>()
    }
}

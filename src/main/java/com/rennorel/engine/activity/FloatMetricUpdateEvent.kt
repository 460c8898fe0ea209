/*
 * Serializable event carrying a float value for a metric id, stamped by default with a monotonic
 * timestamp and a fresh uid; the companion acts as its public spec, typed as
 * MetricUpdateEvent<Float>.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.time.monotonicTimeFraction
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * The opt-in covers EncodeDefault, which writes the defaulted timestamp and uid into the output,
 * so decoding keeps them instead of generating new ones.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class FloatMetricUpdateEvent(
    override val metricId: String,
    override val value: Float,
    @EncodeDefault override val timestamp: Double = monotonicTimeFraction(),
    @EncodeDefault override val uid: Long = Event.uid()
) : MetricUpdateEvent<Float>
{
    companion object : PublicEventSpec<MetricUpdateEvent<Float>> by object : PublicEventSpec<MetricUpdateEvent<Float>> {
        override val documentation: String = ""

        /**
         * A class literal cannot carry type arguments, so this cast is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override val type: KClass<MetricUpdateEvent<Float>> = MetricUpdateEvent::class as KClass<MetricUpdateEvent<Float>>

        override val kType: KType = typeOf<MetricUpdateEvent<Float>>()
    }
}

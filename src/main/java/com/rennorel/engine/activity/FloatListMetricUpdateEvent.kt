/*
 * Carries a list of float values for one metric id as a serializable event, stamped with a
 * monotonic time and a uid when the caller gives none. The companion delegates to a spec that
 * describes it as the generic MetricUpdateEvent of List<Float>, not as this class.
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
 * The opt-in is required by EncodeDefault, which makes the defaulted timestamp and uid get
 * encoded.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class FloatListMetricUpdateEvent(
    override val metricId: String,
    override val value: List<Float>,
    @EncodeDefault
    override val timestamp: Double = monotonicTimeFraction(),
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : MetricUpdateEvent<List<Float>> {
    companion object :
        PublicEventSpec<MetricUpdateEvent<List<Float>>> by object : PublicEventSpec<MetricUpdateEvent<List<Float>>> {
            /**
             * A class literal cannot carry type arguments, so the erased interface class is cast.
             */
            override val type: KClass<MetricUpdateEvent<List<Float>>> =
                @Suppress("UNCHECKED_CAST")
                MetricUpdateEvent::class as KClass<MetricUpdateEvent<List<Float>>>
            /**
             * typeOf keeps the List<Float> argument that the KClass loses.
             */
            override val kType: KType =
                typeOf<MetricUpdateEvent<List<Float>>>()
            override val documentation: String = ""
        }
}

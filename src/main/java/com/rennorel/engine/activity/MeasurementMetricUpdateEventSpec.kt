/*
 * Describes the event type MetricUpdateEvent<Measurement> by pairing a runtime class with a full
 * KType that keeps the Measurement type argument.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.utils.units.Measurement
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

public class MeasurementMetricUpdateEventSpec(
    documentation: String? = null
) : PublicEventSpec<MetricUpdateEvent<Measurement>> {
    /**
     * A null argument becomes an empty string, so documentation is never null.
     */
    override val documentation: String = documentation ?: ""

    /**
     * The cast is needed because a class literal carries no type arguments; at runtime it is the
     * plain MetricUpdateEvent class.
     */
    @Suppress("UNCHECKED_CAST")
    override val type: KClass<MetricUpdateEvent<Measurement>> =
        MetricUpdateEvent::class as KClass<MetricUpdateEvent<Measurement>>
    override val kType: KType = typeOf<MetricUpdateEvent<Measurement>>()
}

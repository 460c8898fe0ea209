/*
 * Describes Long-valued metric update events at runtime through documentation text, an erased
 * class and a full generic type.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Public event description of [MetricUpdateEvent] carrying [Long] values.
 */
public class LongMetricUpdateEventSpec(documentation: String? = null) :
    PublicEventSpec<MetricUpdateEvent<Long>> {
    override val documentation: String = documentation ?: ""

    /**
     * Class literals drop type arguments, so the unchecked cast only relabels; kType keeps the
     * Long argument.
     */
    @Suppress("UNCHECKED_CAST")
    override val type: KClass<MetricUpdateEvent<Long>> = MetricUpdateEvent::class as KClass<MetricUpdateEvent<Long>>

    override val kType: KType = typeOf<MetricUpdateEvent<Long>>()

}

/*
 * Describes Double metric update events for PublicEventSpec by their documentation text, their
 * runtime class and their full generic type.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class DoubleMetricUpdateEventSpec(
    documentation: String? = null
) : PublicEventSpec<MetricUpdateEvent<Double>> {
    // A missing documentation text is reported as empty
    override val documentation: String = documentation ?: ""
    /**
     * The class literal carries no type argument, so this cast is unchecked; kType below keeps the
     * Double argument through typeOf.
     */
    @Suppress("UNCHECKED_CAST")
    override val type: KClass<MetricUpdateEvent<Double>> = MetricUpdateEvent::class as KClass<MetricUpdateEvent<Double>>
    override val kType: KType = typeOf<MetricUpdateEvent<Double>>()
}

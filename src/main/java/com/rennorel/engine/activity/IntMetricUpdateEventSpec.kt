/*
 * Describes integer metric update events: documentation that defaults to empty, plus the class and
 * full generic type of MetricUpdateEvent<Int>.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class IntMetricUpdateEventSpec(documentation: String? = null) : PublicEventSpec<MetricUpdateEvent<Int>> {
    override val documentation: String = documentation ?: ""

    /**
     * The class literal loses the Int argument, so the cast is unchecked; kType keeps it.
     */
    @Suppress("UNCHECKED_CAST")
    override val type: KClass<MetricUpdateEvent<Int>> = MetricUpdateEvent::class as KClass<MetricUpdateEvent<Int>>
    override val kType: KType = typeOf<MetricUpdateEvent<Int>>()
}

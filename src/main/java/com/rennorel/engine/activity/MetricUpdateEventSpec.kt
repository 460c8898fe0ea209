/*
 * Describes MetricUpdateEvent for any value type.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

public class MetricUpdateEventSpec(
    documentation: String? = null
) : PublicEventSpec<MetricUpdateEvent<*>> {
    /**
     * A null argument becomes an empty string.
     */
    override val documentation: String = documentation ?: ""
    /**
     * No cast is needed here because the star projection matches what the bare class literal
     * yields.
     */
    override val type: KClass<MetricUpdateEvent<*>> =
        MetricUpdateEvent::class
    override val kType: KType = typeOf<MetricUpdateEvent<*>>()
}

/*
 * Describes list-of-doubles metric update events by their documentation, class and full type.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

public class DoubleListMetricUpdateEventSpec(documentation: String? = null) : PublicEventSpec<MetricUpdateEvent<List<Double>>> {
    /**
     * Null documentation becomes an empty string.
     */
    override val documentation: String = documentation.orEmpty()

    /**
     * A class literal cannot carry type arguments, so the bare class is cast; kType keeps the
     * List<Double> argument.
     */
    @Suppress("UNCHECKED_CAST")
    override val type: KClass<MetricUpdateEvent<List<Double>>> =
        MetricUpdateEvent::class as KClass<MetricUpdateEvent<List<Double>>>
    override val kType: KType = typeOf<MetricUpdateEvent<List<Double>>>()
}

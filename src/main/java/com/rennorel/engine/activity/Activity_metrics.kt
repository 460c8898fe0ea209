/*
 * Defines which value types a metric may carry and builds metric specs, rejecting unsupported
 * types when the spec is created.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.utils.units.Measurement
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Outer classes accepted by metricSpec; List is accepted only if its element type is one of
 * allowedBaseTypes.
 */
val allowedMetricTypes = listOf(Measurement::class, Boolean::class, Int::class, Long::class, Double::class, Float::class, String::class, List::class)
val allowedBaseTypes = listOf(typeOf<Measurement>(), typeOf<Boolean>(), typeOf<Int>(), typeOf<Long>(), typeOf<Double>(), typeOf<Float>(), typeOf<String>())

/**
 * Uses the given id, else the class's qualified name; specs from metricSpec are anonymous objects,
 * so without an id they fall back to "anonymous".
 */
val MetricSpec<*>.identifier get() = _id ?: this::class.qualifiedName ?: "anonymous"
val MetricSpec<*>.isListMetric get() = kotlinClass == List::class

/**
 * Creates a metric specification. Reified bc i want to enforce that it's one of the allowed kinds
 */
inline fun <reified T : Any> metricSpec(title: String, documentation: String, id: String? = null, type: KType? = null): MetricSpec<T> {
    val type = type ?: typeOf<T>()
    // ensure type is valid
    if ( !allowedMetricTypes.contains(T::class) && !allowedMetricTypes.contains(type.classifier)) {
        error("Metric $title uses unsupported type ${T::class.simpleName}")
    }
    if (T::class == List::class) {
        // For example, List<Int> passes because Int is a base type, while List<List<Int>> fails
        // here.
        if ( allowedBaseTypes.contains(typeOf<T>().arguments.first().type) == false) {
            error( "Metric $title uses unsupported inner type ${typeOf<T>().arguments.first().type}")
        }
    }

    return object: MetricSpec<T> {
        override val documentation: String = documentation
        override val title: String = title
        override val kotlinClass = T::class
        override val type = type
        override val _id = id
    }
}

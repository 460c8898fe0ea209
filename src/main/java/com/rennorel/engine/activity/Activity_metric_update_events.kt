/*
 * Turns a metric value into the matching typed update event, choosing the event class by the
 * metric spec's recorded type.
 */
package com.rennorel.engine.activity

import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.utils.units.Measurement
import kotlin.reflect.typeOf

/**
 * The timestamp default is evaluated at each call, so events created without one carry the
 * monotonic time of their creation.
 */
fun <T : Any> MetricSpec<T>.createUpdateEvent(value: T, timestamp: Double = monotonicTimeFraction()): MetricUpdateEvent<*> {
    // Branches compare full types, so List<Int> and List<Long> select different events; a type
    // outside this table, such as a nullable Int?, falls through to the exception.
    return when (this.type) {
        // The cast trusts the spec's type, so a value of another class fails here with a cast
        // exception.
        typeOf<Boolean>() -> BooleanMetricUpdateEvent(this.identifier, value as Boolean, timestamp)
        typeOf<List<Boolean>>() -> BooleanListMetricUpdateEvent(this.identifier, value as List<Boolean>, timestamp)
        typeOf<Int>() -> IntMetricUpdateEvent(this.identifier, value as Int, timestamp)
        typeOf<List<Int>>() -> IntListMetricUpdateEvent(this.identifier, value as List<Int>, timestamp)
        typeOf<Long>() -> LongMetricUpdateEvent(this.identifier, value as Long, timestamp)
        typeOf<List<Long>>() -> LongListMetricUpdateEvent(this.identifier, value as List<Long>, timestamp)
        typeOf<Float>() -> FloatMetricUpdateEvent(this.identifier, value as Float, timestamp)
        typeOf<List<Float>>() -> FloatListMetricUpdateEvent(this.identifier, value as List<Float>, timestamp)
        typeOf<Double>() -> DoubleMetricUpdateEvent(this.identifier, value as Double, timestamp)
        typeOf<List<Double>>() -> DoubleListMetricUpdateEvent(this.identifier, value as List<Double>, timestamp)
        typeOf<String>() -> StringMetricUpdateEvent(this.identifier, value as String, timestamp)
        typeOf<List<String>>() -> StringListMetricUpdateEvent(this.identifier, value as List<String>, timestamp)
        typeOf<Measurement>() -> MeasurementMetricUpdateEvent(this.identifier, value as Measurement, timestamp)
        typeOf<List<Measurement>>() -> MeasurementListMetricUpdateEvent(identifier, value as List<Measurement>, timestamp)
        else -> throw IllegalStateException("${this.type} is not supported as a metric")
    }
}

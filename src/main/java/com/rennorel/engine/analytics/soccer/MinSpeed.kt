/*
 * Declares the Min Speed metric as a singleton whose spec members are delegated to a
 * `MinSpeedMetricSpec`, built once when the object is initialized. Before building, it checks
 * `Measurement` against the allowed metric types, and a failure throws IllegalStateException at
 * that point. The spec gets no id.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.activity.MetricSpec
import com.rennorel.engine.activity.allowedBaseTypes
import com.rennorel.engine.activity.allowedMetricTypes
import com.rennorel.engine.utils.units.Measurement

import kotlin.reflect.typeOf

object MinSpeed : MetricSpec<Measurement> by minSpeedSpec()

// Rejects metric types that are not allowed before building the spec.
private fun minSpeedSpec(): MetricSpec<Measurement> {
    val type = typeOf<Measurement>()
    check(Measurement::class in allowedMetricTypes || type.classifier in allowedMetricTypes) {
        "Metric Min Speed uses unsupported type " + Measurement::class.simpleName
    }
    if (Measurement::class == List::class) {
        check(typeOf<Measurement>().arguments.first().type in allowedBaseTypes) {
            "Metric Min Speed uses unsupported inner type " + typeOf<Measurement>().arguments.first().type
        }
    }
    return MinSpeedMetricSpec(
        documentation = "Minimum speed across all strikes",
        title = "Min Speed",
        type = type,
        _id = null
    )
}

/*
 * Declares the Max Speed metric as a singleton whose spec members are delegated to a
 * `MaxSpeedMetricSpec`, built once when the object is initialized. The builder first checks
 * `Measurement` against the allowed metric types, so a failed check throws IllegalStateException
 * during that initialization. The returned spec has no id.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.activity.MetricSpec
import com.rennorel.engine.activity.allowedBaseTypes
import com.rennorel.engine.activity.allowedMetricTypes
import com.rennorel.engine.utils.units.Measurement

import kotlin.reflect.typeOf

object MaxSpeed : MetricSpec<Measurement> by maxSpeedSpec()

// Rejects metric types that are not allowed before building the spec.
private fun maxSpeedSpec(): MetricSpec<Measurement> {
    val type = typeOf<Measurement>()
    check(Measurement::class in allowedMetricTypes || type.classifier in allowedMetricTypes) {
        "Metric Max Speed uses unsupported type " + Measurement::class.simpleName
    }
    if (Measurement::class == List::class) {
        check(typeOf<Measurement>().arguments.first().type in allowedBaseTypes) {
            "Metric Max Speed uses unsupported inner type " + typeOf<Measurement>().arguments.first().type
        }
    }
    return MaxSpeedMetricSpec(
            documentation = "Maximum speed across all strikes",
            title = "Max Speed",
            type = type,
            _id = null
    )
}

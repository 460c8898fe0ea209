/*
 * Exposes the total-hits Int metric as a singleton whose spec is checked and built once, when Hits
 * is first initialized.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.activity.MetricSpec
import com.rennorel.engine.activity.allowedBaseTypes
import com.rennorel.engine.activity.allowedMetricTypes
import kotlin.reflect.typeOf

/**
 * Total number of hits.
 */
object Hits: MetricSpec<Int> by hitsMetricSpec()

// Validates the metric type against the allowed metric types before building the spec.
private fun hitsMetricSpec(): MetricSpec<Int> {
    val type = typeOf<Int>()
    /**
     * Throws IllegalStateException when neither Int's KClass nor the type's classifier is allowed,
     * so a bad configuration fails at first access to Hits.
     */
    check(Int::class in allowedMetricTypes || allowedMetricTypes.contains(type.classifier)) {
        "Metric Total hits uses unsupported type ${Int::class.simpleName}"
    }
    if (Int::class == List::class && !allowedBaseTypes.contains(typeOf<Int>().arguments.first().type)) {
        throw IllegalStateException(
            "Metric Total hits uses unsupported inner type ${typeOf<Int>().arguments.first().type}"
        )
    }
    /**
     * Passes the checked KType from above, with the documentation text and the title.
     */
    return HitsMetricSpec(
        "Total number of hits.", "Total hits", type
    )
}

/*
 * Holds a metric spec for Int values, including its documentation, title, type and optional
 * identifier.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.activity.MetricSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType

class HitsMetricSpec(
    override val documentation: String,
    override val title: String,
    override val type: KType,
    override val _id: String? = null
) : MetricSpec<Int> {
    /**
     * Fixed to Int whatever KType is passed in.
     */
    override val kotlinClass: KClass<Int> = Int::class
}

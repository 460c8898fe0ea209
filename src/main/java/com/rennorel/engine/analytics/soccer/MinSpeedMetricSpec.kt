/*
 * Holds the Min Speed metric's documentation, title, type and id as given by the caller. Its
 * Kotlin class is always `Measurement`, independent of the type argument.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.activity.MetricSpec
import com.rennorel.engine.utils.units.Measurement

import kotlin.reflect.KClass
import kotlin.reflect.KType

class MinSpeedMetricSpec(
        override val documentation: String,
        override val title: String,
        override val type: KType,
        override val _id: String?
) : MetricSpec<Measurement> {
    override val kotlinClass: KClass<Measurement> = Measurement::class
}

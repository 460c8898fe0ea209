/*
 * Supplies spec metadata for MotionMetricResult events: documentation text plus the event's KClass
 * and KType.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

// Event spec that backs the companion of MotionMetricResult
class MotionMetricResultEventSpec(documentation: String?) : PublicEventSpec<MotionMetricResult> {
    /**
     * A null argument is stored as an empty string, so the property stays non-null.
     */
    override val documentation: String = documentation ?: ""
    override val type: KClass<MotionMetricResult> = MotionMetricResult::class
    override val kType: KType = typeOf<MotionMetricResult>()
}

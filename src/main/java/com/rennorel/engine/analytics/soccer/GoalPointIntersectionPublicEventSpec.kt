/*
 * Describes GoalPointIntersection as a public event by giving its KClass, its full KType and
 * optional documentation text.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class GoalPointIntersectionPublicEventSpec(
    documentation: String? = null,
) : PublicEventSpec<GoalPointIntersection> {
    /**
     * A null argument falls back to an empty string.
     */
    override val documentation: String = documentation ?: ""
    override val type: KClass<GoalPointIntersection> = GoalPointIntersection::class
    override val kType: KType = typeOf<GoalPointIntersection>()
}

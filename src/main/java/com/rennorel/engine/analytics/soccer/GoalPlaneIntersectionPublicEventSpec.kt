/*
 * Supplies the runtime class, the reflected KType and optional documentation text describing
 * GoalPlaneIntersection as a public event.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.event.PublicEventSpec

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class GoalPlaneIntersectionPublicEventSpec(documentation: String?) : PublicEventSpec<GoalPlaneIntersection>
{
    /**
     * Null documentation is stored as an empty string.
     */
    override val documentation: String = documentation ?: ""
    override val type: KClass<GoalPlaneIntersection> = GoalPlaneIntersection::class
    override val kType: KType = typeOf<GoalPlaneIntersection>()
}

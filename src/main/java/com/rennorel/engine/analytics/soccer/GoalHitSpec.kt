/*
 * Describes the GoalHit event to the event spec system through its class, full Kotlin type and
 * documentation text.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class GoalHitSpec(documentation: String?): PublicEventSpec<GoalHit> {
    /**
     * A null argument falls back to an empty string, so documentation is never null.
     */
    override val documentation: String = documentation ?: ""
    override val type: KClass<GoalHit> = GoalHit::class
    override val kType: KType = typeOf<GoalHit>()
}

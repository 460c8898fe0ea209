/*
 * Gives the documentation, class and full Kotlin type that PublicEventSpec needs for
 * GoalKickResult; null documentation becomes an empty string.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class GoalKickResultSpec(documentation: String?) : PublicEventSpec<GoalKickResult> {
    override val documentation: String = documentation ?: ""
    override val type: KClass<GoalKickResult> = GoalKickResult::class
    override val kType: KType = typeOf<GoalKickResult>()
}

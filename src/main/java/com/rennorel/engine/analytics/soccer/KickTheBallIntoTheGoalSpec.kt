/*
 * Supplies the documentation, class and full type that describe `KickTheBallIntoTheGoal` as a
 * public event spec. A null docs argument is stored as an empty string.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.event.PublicEventSpec

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class KickTheBallIntoTheGoalSpec(
        docs: String?
) : PublicEventSpec<KickTheBallIntoTheGoal> {
    override val documentation: String = docs ?: ""
    override val type: KClass<KickTheBallIntoTheGoal> = KickTheBallIntoTheGoal::class
    override val kType: KType = typeOf<KickTheBallIntoTheGoal>()
}

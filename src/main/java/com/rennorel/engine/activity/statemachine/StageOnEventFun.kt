/*
 * Pairs an event class with the state-update block that receives an instance of it.
 */
package com.rennorel.engine.activity.statemachine

import kotlin.reflect.KClass

data class StageOnEventFun<E : Any, SM_CONTEXT, STAGE_CONTEXT>(
    val eventType: KClass<E>,
    val callback: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.(E) -> Unit
)

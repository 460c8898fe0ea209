/*
 * Pairs a command class with the state-update block that receives a command of that type as its
 * argument.
 */
package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.activity.ActivityCommand
import kotlin.reflect.KClass

data class StageOnCommandFun<C : ActivityCommand, SM_CONTEXT, STAGE_CONTEXT>(
    val commandType: KClass<C>,
    val callback: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.(C) -> Unit
)

/*
 * Bundles a millisecond delay, a timer mode and a state-update callback.
 */
package com.rennorel.engine.activity.statemachine

data class StageAfterFun<SM_CONTEXT, STAGE_CONTEXT>(
    val milliseconds: Long,
    val mode: TimerMode,
    val callback: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.() -> Unit
)

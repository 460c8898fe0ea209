/*
 * Bundles a timed stage callback with its millisecond interval, optional invocation cap,
 * first-invocation delay and timer mode.
 */
package com.rennorel.engine.activity.statemachine

data class StageEveryFun<SM_CONTEXT, STAGE_CONTEXT>(
    val milliseconds: Long,
    val maxInvocations: Int?,
    val firstInvocationAfter: Long,
    val mode: TimerMode,
    val callback: TimedStateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.() -> Unit
)

/*
 * Pairs a finish flag with the state-update block stored alongside it.
 */
package com.rennorel.engine.activity.statemachine

data class StageOnFinishFun<SM_CONTEXT, STAGE_CONTEXT>(
    val finishFlag: FinishFlag,
    val callback: StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.() -> Unit
)

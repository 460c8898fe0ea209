package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.event.Event

/**
 * holds the modifications to the state triggered
 * activity.
 */
data class StateUpdate<SM_CONTEXT, STAGE_CONTEXT>(
    val stateSpec: StateSpec<SM_CONTEXT, *>,
    val newState: Any?,
    val nextInput: Any?,
    val eventsToSend : List<Event>,
    val timerCancelled : Boolean,
    /**
     * The new context of the state machine.
     */
    val newMachineContext: SM_CONTEXT,
    /**
     * The new context of the stage.
     */
    val newContext: STAGE_CONTEXT
)

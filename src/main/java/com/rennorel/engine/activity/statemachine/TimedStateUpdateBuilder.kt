/*
 * Adds a timer-cancel flag to the state update builder. invokeTimed runs a block against this
 * timed builder, then captures its target state, input, events, contexts and flag in a
 * StateUpdate. The block must run first, since the capture reads the fields it sets.
 */
package com.rennorel.engine.activity.statemachine

/**
 * Subclass of [StateUpdateBuilder] with timer manipulation related functions.
 */
@StateMachineDslMarker
class TimedStateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>(
    stateSpec: StateSpec<SM_CONTEXT, *>,
    /** the state we are currently in. */
    currentState: Any,
    machineContext: SM_CONTEXT,
    context: STAGE_CONTEXT,
) : StateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>(stateSpec, currentState, machineContext, context){
    /**
     * Cancel the timer previously defined.
     */
    fun cancelTimer() { this.timerCancelled = true }

    /**
     * Needed because the inherited invoke types its block against the base builder, so cancelTimer
     * is not callable inside it.
     */
    fun invokeTimed(init: TimedStateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.() -> Unit) : StateUpdate<SM_CONTEXT, STAGE_CONTEXT> {
        this.init()
        return StateUpdate(
            stateSpec = stateSpec,
            newState = newState,
            eventsToSend = eventList,
            timerCancelled = timerCancelled,
            newMachineContext = machineContext,
            newContext = context,
            nextInput = newInput,
        )
    }

    fun <E> invokeTimed(obj: E, init: TimedStateUpdateBuilder<SM_CONTEXT, STAGE_CONTEXT>.(E) -> Unit) : StateUpdate<SM_CONTEXT, STAGE_CONTEXT> {
        this.init(obj)
        // timerCancelled stays false unless the block called cancelTimer.
        return StateUpdate(
            stateSpec = stateSpec,
            newState = newState,
            eventsToSend = eventList,
            timerCancelled = timerCancelled,
            newMachineContext = machineContext,
            newContext = context,
            nextInput = newInput,
        )
    }
}

package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.pipeline.Pipeline

/**
 * A declarative finite state machine for an activity.
 *
 * Attributes
 * ----------
 * context : SM_CONTEXT
 *     Typed state‑machine context.
 * initFuns : list[MachineInitFunctionEvaluator[SM_CONTEXT]]
 *     Figure out the init data to initialize state machine context.
 * initialState : Any
 *     Start‑state key.
 * finalState : Any | None
 *     Optional terminal‑state key.
 * stateSpecs : list[StateSpec]
 *     Ordered list of state definitions as defined for the FSM
 */
data class StateMachine<SM_CONTEXT>(
    val context: SM_CONTEXT,
    val initFuns: List<MachineInitFunctionEvaluator<SM_CONTEXT>.() -> Unit>,
    val initialState: Any,
    val finalState: Any?,
    val stateSpecs: List<StateSpec<*, *>>,
    val registeredPipelines: MutableList<Pipeline>
) {
    /**
     * Index is a position in the ordered stateSpecs list, not a state key. An out-of-range index
     * throws IndexOutOfBoundsException. Reordering stateSpecs changes which spec every stored
     * index refers to.
     */
    fun specBy(index: Int): StateSpec<*, *> = stateSpecs[index]

    // Specs with no states apply to every state.
    fun specsFor(state: Any?): List<StateSpec<*, *>> =
        state?.let { stateSpecs.filter { spec -> spec.states.isEmpty() || spec.states.contains(it) } } ?: emptyList()
}

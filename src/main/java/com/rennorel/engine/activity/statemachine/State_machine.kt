package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.logging.Logger

internal val logger = Logger("StateMachine")


/**
 * DSL for state machines. When constructing a state machine, please make
 * sure that you don't emit any events, or that it is intended and the side effects
 * are correctly handled.
 */
fun <SM_CONTEXT : Any> stateMachineBuilder(
    context : SM_CONTEXT,
    initialState: Any? = null,
    finalState : Any? = null,
    init: StateMachineDsl<SM_CONTEXT>.() -> Unit
)
        : StateMachineDsl<SM_CONTEXT> {
    // init runs against the new DSL, and that same configured instance is returned.
    return StateMachineDsl<SM_CONTEXT>(context, initialState, finalState).apply(init)
}

/**
 * Builder when no context manipulation is needed.
 */
fun stateMachineBuilder(
    init: StateMachineDsl<Any>.() -> Unit
) = stateMachineBuilder(context=Any(), init=init)

/**
 * Builder when no context manipulation is needed.
 */
fun stateMachineBuilder(
    initialState: Any?,
    finalState : Any?,
    init: StateMachineDsl<Any>.() -> Unit
) = stateMachineBuilder(context=Any(), initialState, finalState, init=init)

/**
 * Builder when you want a state machine snippet but which has not been parameterized by a specific context yet.
 */
fun <SM_CONTEXT:Any> stateMachineSnippetBuilder(
    init: StateMachineDsl<SM_CONTEXT>.() -> Unit
)
        : StateMachineDsl<SM_CONTEXT> {
    // A null context leaves the snippet unbound to any particular machine context.
    return StateMachineDsl<SM_CONTEXT>(null).apply(init)
}


/**
 * Builder when no context manipulation is needed.
 */
fun stateMachineGenericSnippetBuilder(init: StateMachineDsl<Any>.() -> Unit) : StateMachineDsl<Any> {
    // SM_CONTEXT is fixed to Any, so the snippet can be used with any context type.
    return stateMachineSnippetBuilder(init=init)
}

package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.event.PublicEventSpec

/**
 * States are untyped values, the same Any values passed to whenIn.
 */
interface StateMachineDescription {
    /**
     * The states used in this [StateMachine].
     */
    val states: List<Any>

    /**
     * List of publicly exposed events for all stages in this [StateMachine].
     */
    val publishedEvents: List<PublicEventSpec<*>>
}

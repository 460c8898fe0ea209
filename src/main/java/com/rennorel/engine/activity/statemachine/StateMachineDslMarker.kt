package com.rennorel.engine.activity.statemachine

/**
 * Marks DSL builders of the [StateMachine].
 */
@DslMarker
annotation class StateMachineDslMarker

package com.rennorel.engine.activity.statemachine

/**
 * Event to be sent when to transition from a state to another state. The source
 * state is implicitly known by the time the transition is to be performed.
 */
internal data class TransitionEvent(val newState : Any, val nextInput : Any? = null) {}

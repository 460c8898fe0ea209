/*
 * Turns a configured builder into a StateMachine; StateMachineBasedActivity.prepare calls build
 * once, after onPrepare.
 */
package com.rennorel.engine.activity.statemachine

interface StateMachineBuilder<SM_CONTEXT> {

    /**
     * Build the [StateMachine].
     */
    fun build(): StateMachine<SM_CONTEXT>
}

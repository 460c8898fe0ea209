/*
 * Implements build() by calling build() on whatever stateMachine() returns.
 */
package com.rennorel.engine.activity.statemachine

abstract class AStateMachineProvider<CONTEXT : Any> : StateMachineProvider<CONTEXT>, StateMachineBuilder<CONTEXT> {
    override fun build(): StateMachine<CONTEXT> = this.stateMachine().build()
}

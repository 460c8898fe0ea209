/*
 * Supplies a StateMachineDsl typed by the context parameter through one method.
 */
package com.rennorel.engine.activity.statemachine

interface StateMachineProvider<CONTEXT> {
    fun stateMachine(): StateMachineDsl<CONTEXT>
}

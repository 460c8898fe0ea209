/*
 * Runs an init block with the evaluator as receiver, giving it the mutable machine context.
 */
package com.rennorel.engine.activity.statemachine

@StateMachineDslMarker
class MachineInitFunctionEvaluator<SM_CONTEXT> internal constructor(var machineContext: SM_CONTEXT) {
    operator fun invoke(init: MachineInitFunctionEvaluator<SM_CONTEXT>.() -> Unit) {
        init()
    }
}

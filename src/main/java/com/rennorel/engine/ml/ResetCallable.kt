/*
 * Task that, when run on an InterpreterThread, resets the interpreter at modelIndex and throws if
 * none exists there.
 */
package com.rennorel.engine.ml

import java.util.concurrent.Callable

internal class ResetCallable constructor(private val modelIndex: Int) : Callable<Unit> {

    override fun call() {
        resetInterpreter()
    }

    private fun resetInterpreter() {
        (Thread.currentThread() as InterpreterThread).getInterpreter(modelIndex)!!.reset()
    }
}

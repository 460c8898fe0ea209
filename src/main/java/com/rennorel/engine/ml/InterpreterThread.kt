/*
 * Runs an inference worker thread pinned to the big CPU cores. The thread holds the interpreters
 * created for its model, accelerator and config, keyed by model index. The supplied body receives
 * the thread and creates, looks up and closes those interpreters from within run.
 */
package com.rennorel.engine.ml

import android.os.Build
import com.rennorel.engine.concurrent.CpuInfo
import com.rennorel.engine.nativecore.ThreadAffinity

internal class InterpreterThread(
    private val model: Model,
    private val accelerator: Accelerator,
    private val config: MLRuntimeConfig?,
    name: String,
    private val runnable: (InterpreterThread) -> Unit,
) : Thread(name) {

    private val interpreters: MutableMap<Int, RuntimeInterpreter> = mutableMapOf()

    override fun run() {
        val bigCores = CpuInfo.bigCores.toIntArray()
        // Thread affinity is not applied when running under Robolectric
        if (Build.FINGERPRINT != "robolectric") {
            ThreadAffinity.setThreadAffinitySet(bigCores)
        }
        runnable(this)
    }

    fun createInterpreter() {
        interpreters.putAll(createInterpreter(model, accelerator, config))
    }

    /**
     * Closes every interpreter before clearing the map, so later getInterpreter calls return null.
     */
    fun removeInterpreter() = interpreters.forEach { (_, interpreter) -> interpreter.close() }.run { interpreters.clear() }

    fun getInterpreter(modelIndex: Int) = interpreters[modelIndex]
}

/*
 * Wraps a RuntimeExecutor chosen by accelerator and turns its single readiness signal into
 * callbacks. onReady either runs its callback at once or queues it until signalReady, and predict,
 * reset and dispose hand their work to the executor.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool

/**
 * Runs a TensorFlow Lite [model] on one [accelerator]: the GPU through its own interpreter thread, the
 * others on the calling thread. It is ready once the executor has created its interpreters.
 */
open class ModelRuntime(
    override val model: Model,
    override val accelerator: Accelerator,
    override val config: MLRuntimeConfig?,
) : InferenceRuntime {
    /**
     * Declared above executor, so this list exists before the executor receives ::signalReady,
     * even if it signals during construction.
     */
    private var ready = false
    private val readyCallbacks = mutableListOf<() -> Unit>()

    protected val executor: RuntimeExecutor =
        if (accelerator == Accelerator.GPU) GPURuntimeExecutor(model, config, ::signalReady)
        else CommonRuntimeExecutor(model, accelerator, config, ::signalReady)

    private fun signalReady() {
        // Setting ready and draining the queue happen under the same lock that onReady uses, and
        // the copies run outside it, so every callback runs exactly once.
        val callbacks = synchronized(readyCallbacks) {
            ready = true
            readyCallbacks.toList().also { readyCallbacks.clear() }
        }
        callbacks.forEach { it() }
    }

    /** Runs [callback] at once when ready, else when the executor signals it. */
    override fun onReady(callback: () -> Unit) {
        val isReady = synchronized(readyCallbacks) { ready.also { if (!it) readyCallbacks.add(callback) } }
        if (isReady) callback()
    }

    /**
     * The map cast is unchecked, so a value that is not a TfLiteFeature fails only when the
     * executor reads it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun predict(on: Map<String, Feature>, bufferPool: ByteBufferPool): Map<String, Feature> =
        executor.predict(on as Map<String, TfLiteFeature>, 0, bufferPool)

    override fun reset() = executor.reset(0)

    override fun dispose() {
        executor.dispose()
        super.dispose()
    }
}

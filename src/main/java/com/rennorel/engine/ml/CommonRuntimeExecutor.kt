/*
 * Runs predictions on interpreters that are built once, keyed by model index, when the executor is
 * constructed, and times each prediction under the model's name.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.pipeline.Statistics

internal class CommonRuntimeExecutor(
    model: Model,
    accelerator: Accelerator,
    config: MLRuntimeConfig?,
    signalReady: () -> Unit,
) : RuntimeExecutor {
    private val statistics = Statistics(model.name)
    private val modelName = model.name
    /**
     * signalReady runs only after every interpreter has been created; if creation throws, it is
     * never called.
     */
    private val interpreters: Map<Int, RuntimeInterpreter> = createInterpreter(model, accelerator, config).also {
        signalReady()
    }

    override fun predict(
        on: Map<String, TfLiteFeature>,
        modelIndex: Int,
        bufferPool: ByteBufferPool
    ): Map<String, Feature> {
        // An index missing from the map throws IllegalArgumentException instead of returning empty
        // output.
        val interpreter = requireNotNull(interpreters[modelIndex]) { "Unknown modelIndex" }
        return statistics.measure {
            interpreter.predict(
                modelName,
                on,
                bufferPool,
            )
        }
    }

    override fun reset(modelIndex: Int) {
        // Unknown indices are silently ignored here, unlike in predict.
        interpreters[modelIndex]?.reset()
    }

    override fun dispose() {
        interpreters.values.forEach {
            it.close()
        }
    }
}

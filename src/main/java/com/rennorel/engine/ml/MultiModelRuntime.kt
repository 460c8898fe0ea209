/*
 * Routes each prediction to one model of a TfLiteMultiModel, chosen by the model index its input
 * features carry, and on reset asks the executor to reset every model index in turn.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool

/** A model runtime using multiple interpreters */
class MultiModelRuntime
internal constructor(
    model: Model,
    accelerator: Accelerator,
    config: MLRuntimeConfig?,
) : ModelRuntime(model, accelerator, config) {

    override fun predict(on: Map<String, Feature>, bufferPool: ByteBufferPool): Map<String, Feature> {
        check(on.values.any { it is TfLiteFeature }) {
            "Supports only TfLiteFeatureSet"
        }

        // All MultiInterpreterTfLiteFeature inputs must share one modelIndex, and when none are
        // present model 0 is used.
        val modelIndex =
            on.values
                .filterIsInstance<MultiInterpreterTfLiteFeature>()
                .takeIf { it.isNotEmpty() }
                ?.distinctBy { it.modelIndex }
                ?.let {
                    check(it.size == 1) {
                        "Ambiguous multi model feature descriptions ${it}"
                    }
                    it.single().modelIndex
                } ?: 0

        return executor.predict(
            on as Map<String, TfLiteFeature>,
            modelIndex,
            bufferPool,
        )
    }

    // Casts model to TfLiteMultiModel, so any other model type fails here with ClassCastException.
    override fun reset() {
        (model as TfLiteMultiModel).models.indices.forEach { executor.reset(it) }
    }
}

package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.lifecycle.Disposable

/** Runs inference for a model and maps its input features to output features. */
public interface RuntimeExecutor : Disposable {
    /**
     * Inputs and outputs are keyed by feature name; modelIndex selects the model.
     */
    public fun predict(
        on: Map<String, TfLiteFeature>,
        modelIndex: Int,
        bufferPool: ByteBufferPool,
    ): Map<String, Feature>

    public fun reset(modelIndex: Int)
}

/*
 * Adds inference stages to a pipeline builder: an MLTransform runs on a feature map, with optional
 * logging before and after. Each output feature is disposed afterwards, and the buffer pool goes
 * with the pipeline unless it is shared. The other overloads build the MLTransform from a runtime
 * or a model, and the generic overload converts values to and from feature maps.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.ml.Accelerator
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.ml.MLRuntimeConfig
import com.rennorel.engine.ml.Model

fun <CONTEXT> PipelineBuilder<Map<String, Feature>, CONTEXT>.inference(
    transform: MLTransform, bufferPool: ByteBufferPool,
    sharedBufferPool: Boolean,
    inferenceLogger: InferenceLogger? = null,
): PipelineBuilder<Map<String, Feature>, CONTEXT> =
    map {
        // inputLog sees the input map before the transform runs, and outputLog sees the result
        // after it.
        inferenceLogger?.inputLog(transform.runtime, it)
        transform(it).also {
            inferenceLogger?.outputLog(transform.runtime, it)
        }
    }.run {
        // The finally_ handler disposes every feature in the map it receives, so downstream stages
        // must not keep features past that point.
        finally_ {
            it.forEach { (_, u) ->
                u.dispose()
            }
        }.also {
            // When sharedBufferPool is true, the pool is left undisposed here; otherwise onDispose
            // disposes it.
            if (!sharedBufferPool) it.onDispose {
                bufferPool.dispose()
            }
        }
    }

/**
 * The same bufferPool is given to the MLTransform and to the disposal rule.
 */
fun <CONTEXT> PipelineBuilder<Map<String, Feature>, CONTEXT>.inference(
    inferenceRuntime: InferenceRuntime,
    bufferPool: ByteBufferPool,
    sharedBufferPool: Boolean,
    inferenceLogger: InferenceLogger? = null,
): PipelineBuilder<Map<String, Feature>, CONTEXT> =
    inference(MLTransform(inferenceRuntime, bufferPool), bufferPool, sharedBufferPool, inferenceLogger)

fun <CONTEXT> PipelineBuilder<Map<String, Feature>, CONTEXT>.inference(
    model: Model,
    accelerator: Accelerator,
    bufferPool: ByteBufferPool,
    sharedBufferPool: Boolean,
    runtimeConfig: MLRuntimeConfig? = null,
    inferenceLogger: InferenceLogger? = null,
): PipelineBuilder<Map<String, Feature>, CONTEXT> =
    inference(MLTransform(model, accelerator, runtimeConfig, bufferPool), bufferPool, sharedBufferPool, inferenceLogger)

/**
 * Pipeline state that has a convenience function for doing inference.
 * The current value is kept next to the context while the inference runs,
 * and the original context is restored afterwards.
 */
fun <T, R, CONTEXT> PipelineBuilder<T, CONTEXT>.inference(
    model: Model,
    from: (T) -> Map<String, Feature>,
    to: (T, Map<String, Feature>) -> R,
    accelerator: Accelerator,
    bufferPool: ByteBufferPool,
    sharedBufferPool: Boolean,
    runtimeConfig: MLRuntimeConfig? = null,
    inferenceLogger: InferenceLogger? = null,
): PipelineBuilder<R, CONTEXT> =
    context { this to it }
        .map {
            // The receiver here is the pair (context, value), so from sees only the value.
            from(it)
        }
        .inference(model, accelerator, bufferPool, sharedBufferPool, runtimeConfig, inferenceLogger)
        .map {
            // second holds the value saved before inference, so to gets the original input
            // together with the output features.
            to(second, it)
        }
        .context {
            // Restores the original context from the pair.
            first
        }

package com.rennorel.engine.pipeline

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.image.Image
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.ml.Model

/**
 * Operation vision.
 *
 * @receiver PipelineBuilder<Image, C>
 * @param transform VisionTransform
 * @param bufferPool ByteBufferPool
 * @param mapFn [@kotlin.ParameterName] (c: C, transform: VisionTransform, img: Image) -> Map<String, Feature>
 */
fun <C> PipelineBuilder<Image, C>.vision(
    transform: VisionTransform,
    bufferPool: ByteBufferPool,
    sharedBufferPool: Boolean,
    inferenceLogger: InferenceLogger? = null,
    mapFn: (c: C, transform: VisionTransform, img: Image) -> Map<String, Feature> = { _, predictOn, image ->
        predictOn(image)
    }
): PipelineBuilder<Map<String, Feature>, C> {
    val builder = map {
        // The logger sees the same feature map that is passed downstream, before any disposal.
        mapFn(this, transform, it).also { features ->
            inferenceLogger?.outputLog(transform.runtime, features)
        }
    }.finally_ {
        // Each produced feature is disposed in the finally stage, so downstream steps must not
        // hold on to features past it.
        for (value in it.values) {
            value.dispose()
        }
    }
    // A shared pool is owned elsewhere and must outlive this pipeline
    if (!sharedBufferPool) {
        // A pool created by this pipeline is released only when the builder itself is disposed.
        builder.onDispose {
            bufferPool.dispose()
        }
    }
    return builder
}

/**
 * Operation vision.
 *
 * @receiver PipelineBuilder<Image, C>
 * @param model Model
 * @param runtime InferenceRuntime
 * @param bufferPool ByteBufferPool
 */
fun <C> PipelineBuilder<Image, C>.vision(
    model: Model,
    runtime: InferenceRuntime,
    bufferPool: ByteBufferPool,
    sharedBufferPool: Boolean,
    inferenceLogger: InferenceLogger? = null
): PipelineBuilder<Map<String, Feature>, C> =
    vision(VisionTransform(model, runtime, bufferPool, inferenceLogger = inferenceLogger),
        bufferPool,
        sharedBufferPool,
        inferenceLogger = inferenceLogger)

/**
 * Operation vision.
 *
 * @receiver PipelineBuilder<Image, C>
 * @param model Model
 * @param runtime InferenceRuntime
 * @param bufferPoolCapacity Int
 * @return PipelineBuilder<Map<String, Feature>, C>
 */
fun <C> PipelineBuilder<Image, C>.vision(
    model: Model,
    runtime: InferenceRuntime,
    bufferPoolCapacity: Int = (model.descriptionModel.inputs.size + model.descriptionModel.outputs.size) * 2,
    inferenceLogger: InferenceLogger? = null
): PipelineBuilder<Map<String, Feature>, C> =
    vision(model, runtime, ByteBufferPool(bufferPoolCapacity), sharedBufferPool = false, inferenceLogger = inferenceLogger)

/**
 * Vision with images taken from block: T -> Image and
 * feature (vector from models) attached to PipelineBuilder<R, C>
 * with `to` block invocation.
 *
 */
fun <T, R, C> PipelineBuilder<T, C>.vision(
    model: Model,
    runtime: InferenceRuntime,
    from: T.() -> Image,
    to: (T, Map<String, Feature>) -> R,
    bufferPool: ByteBufferPool,
    sharedBufferPool: Boolean,
    inferenceLogger: InferenceLogger? = null
): PipelineBuilder<R, C> =
    // Keep the original input next to the context so it is available after inference
    context { this to it }
        .map { it.from() }
        .vision(model, runtime, bufferPool, sharedBufferPool, inferenceLogger = inferenceLogger)
        .map {
            // The context is a (context, original input) pair here, so second is the T that `from`
            // turned into the image.
            to(second, it)
        }.context {
            // Restores the caller's context type C once the original input is no longer needed.
            first
        }

/**
 * Without an explicit pool, one is created with (inputs + outputs) * 2 buffers and disposed with
 * the pipeline; e.g. 1 input and 3 outputs give 8 buffers.
 */
fun <T, R, C> PipelineBuilder<T, C>.vision(
    model: Model,
    runtime: InferenceRuntime,
    from: T.() -> Image,
    to: (T, Map<String, Feature>) -> R,
    bufferPoolCapacity: Int = (model.descriptionModel.inputs.size + model.descriptionModel.outputs.size) * 2,
    inferenceLogger: InferenceLogger? = null
) = vision(
    model,
    runtime,
    from,
    to,
    ByteBufferPool(bufferPoolCapacity),
    sharedBufferPool = false,
    inferenceLogger = inferenceLogger
)

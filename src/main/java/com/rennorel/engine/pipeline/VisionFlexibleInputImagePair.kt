/*
 * Adds a pipeline stage that runs paired-image inference. Each ImagePair becomes the model's
 * output feature map. The previous and current images are matched with the context's "image1" and
 * "image2" input descriptions, passed to a VisionTransform with the buffer pool, and the result is
 * optionally logged. The second overload creates its own pool sized from the model, marks it as
 * not shared, and so ties its disposal to the pipeline.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.InferenceRuntime

fun <CONTEXT: VisionImageDescriptionContext> PipelineBuilder<ImagePair, CONTEXT>.visionFlexibleInputImagePair(
    runtime: InferenceRuntime,
    bufferPool: ByteBufferPool,
    sharedBufferPool: Boolean,
    targetFps: Int? = null,
    inferenceLogger: InferenceLogger? = null
): PipelineBuilder<Map<String, Feature>, CONTEXT> {
    // One transform is created per stage and reused for every pair the stage processes.
    val transform = VisionTransform(runtime.model, runtime, bufferPool, targetFps, inferenceLogger)
    val builder = map {
        val previousImage = it.previousImage
        // The previous image always maps to "image1" and the current image to "image2". A missing
        // key throws IllegalStateException through error.
        val previousDescription: ImageFeatureDescription = imageInputDescriptions["image1"]
            ?: error("imageInputDescriptions image1 is missing")
        val currentImage = it.currentImage
        val currentDescription: ImageFeatureDescription = imageInputDescriptions["image2"]
            ?: error("imageInputDescriptions image2 is missing")
        val output = transform.inferenceOnPair(previousImage, previousDescription, currentImage, currentDescription, bufferPool)
        // The output is logged before being returned, so the logger sees exactly what flows
        // downstream.
        inferenceLogger?.outputLog(runtime, output)
        output
    }
    // A pool that is not shared is owned by this pipeline and released with it
    if (!sharedBufferPool) {
        builder.onDispose { bufferPool.dispose() }
    }
    return builder
}

fun <CONTEXT: VisionImageDescriptionContext> PipelineBuilder<ImagePair, CONTEXT>.visionFlexibleInputImagePair(
    runtime: InferenceRuntime,
    bufferPoolCapacity: Int = 2 * (runtime.model.descriptionModel.inputs.size + runtime.model.descriptionModel.outputs.size),
    targetFps: Int? = null,
    inferenceLogger: InferenceLogger? = null
): PipelineBuilder<Map<String, Feature>, CONTEXT> =
    visionFlexibleInputImagePair(runtime, ByteBufferPool(bufferPoolCapacity), false, targetFps, inferenceLogger)

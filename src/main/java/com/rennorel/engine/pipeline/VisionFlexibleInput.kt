/*
 * Builds pipeline stages that turn each Image into a map of named Features by running inference
 * against the context's first image input description. The runtime-based and capacity-based
 * overloads wrap their arguments in a VisionTransform or a new ByteBufferPool and then delegate to
 * the transform-based stage. The name-based stage predicts through the context runtime instead. It
 * times each call and feeds one Statistics object per stage, which keeps a running variance and a
 * one-second FPS window that is published and then reset.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.image.Image
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.ml.toFeatureSet
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.time.monotonicTimeNanos
import kotlin.math.sqrt

/**
 * Hands vision a step that infers on the first value of imageInputDescriptions; first() throws if
 * that map is empty.
 */
fun <CONTEXT> PipelineBuilder<Image, CONTEXT>.visionFlexibleInput(
    transform: VisionTransform,
    bufferPool: ByteBufferPool,
    sharedBufferPool: Boolean,
    inferenceLogger: InferenceLogger? = null,
) where CONTEXT: VisionImageDescriptionContext =
    vision(transform, bufferPool, sharedBufferPool, inferenceLogger) { context, pipelineTransform, image ->
        pipelineTransform.inference(
            on = image,
            feature = context.imageInputDescriptions.values.first(),
            runtime = pipelineTransform.runtime
        )
    }

fun <CONTEXT> PipelineBuilder<Image, CONTEXT>.visionFlexibleInput(
    runtime: InferenceRuntime,
    bufferPool: ByteBufferPool,
    sharedBufferPool: Boolean,
    targetFps: Int? = null,
    inferenceLogger: InferenceLogger? = null,
):PipelineBuilder<Map<String, Feature>, CONTEXT> where CONTEXT: VisionImageDescriptionContext {
    return visionFlexibleInput(
        VisionTransform(
            runtime.model,
            runtime = runtime,
            bufferPool = bufferPool,
            targetFps = targetFps,
            inferenceLogger = inferenceLogger
        ),
        bufferPool,
        sharedBufferPool,
        inferenceLogger,
    )
}

/**
 * The default pool size counts model inputs plus outputs and is then multiplied by maxConcurrency,
 * so 2 inputs, 3 outputs and concurrency 2 give 10 buffers; maxConcurrency is used only for this
 * sizing.
 */
fun <CONTEXT> PipelineBuilder<Image, CONTEXT>.visionFlexibleInput(
    runtime: InferenceRuntime,
    bufferPoolCapacity: Int = runtime.model.descriptionModel.inputs.size + runtime.model.descriptionModel.outputs.size,
    targetFps: Int? = null,
    inferenceLogger: InferenceLogger? = null,
    maxConcurrency: Int = 1
) where CONTEXT: VisionImageDescriptionContext =
    visionFlexibleInput(
        runtime = runtime,
        bufferPool = ByteBufferPool(bufferPoolCapacity * maxConcurrency),
        sharedBufferPool = false,
        targetFps = targetFps,
        inferenceLogger = inferenceLogger
    )

/**
 * @param sharedBufferPool Whether this buffer pool is shared between VisionTransforms. If so, will not close this buffer when
 * this pipeline is destroyed.
 */
fun <CONTEXT> PipelineBuilder<Image, CONTEXT>.visionFlexibleInput(
    name: String,
    bufferPool: ByteBufferPool,
    sharedBufferPool: Boolean,
    targetFps: Int? = null,
    inferenceLogger: InferenceLogger? = null
): PipelineBuilder<Map<String, Feature>, CONTEXT> where CONTEXT: VisionRuntimeContext {
    val statistics = Statistics(name, targetFps)
    // For each image, the input is logged first, so the logger builds a second feature set from
    // the same pool before prediction runs.
    val pipeline = map { image ->
        inferenceLogger?.inputLog(
            inferenceRuntime = this.runtime,
            featureSet = this.imageInputDescriptions.values.first().toFeatureSet(
                image,
                bufferPool
            )
        )
        // Only the predict call falls inside the timed interval; logging and statistics are
        // excluded.
        val startTime = monotonicTimeNanos()
        val featureSet = this.runtime.predict(
            image,
            this.imageInputDescriptions.values.first(),
            bufferPool
        )
        val stopTime = monotonicTimeNanos()
        val executionTimeNs = stopTime - startTime
        val now = monotonicTimeFraction()
        statistics.atomicLastExecution.value = now

        // When the incremented total reaches Long.MAX_VALUE, it is reset to 0 so that the next
        // increment does not wrap negative.
        val gTotalCount = statistics.totalCount.addAndGet(1)
        if (gTotalCount == Long.MAX_VALUE) {
            statistics.logger.warn("HighFreq statistics. Count overflow. Reset count to 0")
            statistics.totalCount.value = 0
        }
        // localCount and atomicRuntimeSum cover only the current FPS window, so the mean and
        // variance below describe that window.
        val lCurrentCount = statistics.localCount.addAndGet(1)
        val runtimeSum = statistics.atomicRuntimeSum.addAndGet(executionTimeNs)

        // Welford's algorithm:
        // M_k = M_{k-1} + (x_k - M_{k-1}) / k
        // S_k = S_{k-1} + (x_k - M_k)(x_k - M_{k-1})
        // M is mean, and S / (N - 1) is variance, N = k
        val runtimeMean = if (lCurrentCount > 1) (runtimeSum - executionTimeNs).toDouble() / (lCurrentCount - 1) else 0.0
        // runtimeMean excludes the current sample, so it is M_{k-1}; the factor runtimeMean +
        // delta / lCurrentCount is M_k.
        val delta = (executionTimeNs - runtimeMean)
        statistics.squaredDistanceMean += delta * (executionTimeNs - (runtimeMean + delta / lCurrentCount))

        // The window starts at fpsWindowStartTime and closes on the first sample that ends at
        // least one second later.
        val elapsedFpsTimeNs = stopTime - statistics.fpsWindowStartTime.value
        if (elapsedFpsTimeNs >= 1_000_000_000L) {
            // Samples in the window divided by elapsed seconds, for example 45 samples over 1.5e9
            // ns gives 30 fps.
            val currentFps = 1.0 * lCurrentCount * 1_000_000_000L / elapsedFpsTimeNs

            statistics.fpsCurrent.value = currentFps
            statistics.fpsWindowStartTime.value = stopTime
            // A warning fires only below 90% of the target: with a target of 30, 26 fps warns, but
            // exactly 27 does not, since 27 / 0.9 equals 30.
            if (statistics.targetFps != null && statistics.targetFps > currentFps / 0.9) {
                // 10% tolerance below the target
                statistics.missedTargetFpsCount.value++
                statistics.logger.warn("Low FPS: $currentFps (fps) < ${statistics.targetFps} (target)")
            }

            statistics.logger.info {
                val runtimeMean = statistics.runtimeMean
                val runtimeVariance = statistics.runtimeVariance
                val runtimeStd = sqrt(runtimeVariance)
                "fps=$currentFps,avg(ns)=$runtimeMean±$runtimeStd,variance=$runtimeVariance,samples=$lCurrentCount,total=$gTotalCount,lastExecution=$now"
            }

            // Publishing happens before the window counters are reset, so the published statistics
            // still hold this window's sums.
            StatisticsService.publishStats(statistics.identifier, statistics)
            statistics.localCount.value = 0
            statistics.atomicRuntimeSum.value = 0
            statistics.squaredDistanceMean.value = 0.0
        }

        inferenceLogger?.outputLog(
            inferenceRuntime = this.runtime,
            featureSet = featureSet
        )

        featureSet
    }
    // A pool marked shared is left open when this pipeline is disposed.
    if (!sharedBufferPool) {
        pipeline.onDispose {
            bufferPool.dispose()
        }
    }
    return pipeline
}

/**
 * Creates an 8-buffer pool owned by this stage, so the stage disposes it together with the
 * pipeline.
 */
fun <CONTEXT> PipelineBuilder<Image, CONTEXT>.visionFlexibleInput(
    name: String,
    bufferPoolCapacity: Int = 8,
    targetFps: Int? = null,
    inferenceLogger: InferenceLogger? = null
): PipelineBuilder<Map<String, Feature>, CONTEXT> where CONTEXT: VisionRuntimeContext =
    visionFlexibleInput(
        name = name,
        bufferPool = ByteBufferPool(bufferPoolCapacity),
        sharedBufferPool = false,
        targetFps = targetFps,
        inferenceLogger = inferenceLogger
    )

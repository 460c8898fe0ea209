/*
 * Moves detected regions of interest into normalized coordinates and turns camera images into
 * batch images for a flexible-input ML model. The image stage maps each image to a list of batch
 * images and releases them in `finally_`. The model stage runs the runtime once per batch image
 * and disposes every output feature afterwards. Both stages tie their byte buffer pool to the
 * pipeline's `onDispose`, and the model stage also keeps running runtime and throughput statistics
 * and publishes them about once per second.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.image.BatchImage
import com.rennorel.engine.image.Image
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.scale
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.Model
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.Statistics
import com.rennorel.engine.pipeline.StatisticsService
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.time.monotonicTimeNanos

import kotlin.Pair
import kotlin.math.sqrt

/**
 * This transformation moves the regions of interest with a positive area from image coordinates (where they were
 * detected) to normalized coordinates and renumbers them in order
 */
internal fun BatchImageAffineTransformContext.convertRoisFromImageToNormalized(rois: List<RegionOfInterestInformation>): List<RegionOfInterestInformation> {
    // Filtering happens before `mapIndexed`, so the new indices run without gaps over the kept
    // ROIs only: areas [0, 5, 3] give indices 0 and 1 to the second and third entries.
    return rois.filter { it.roi.area > 0 }.mapIndexed { index, roi ->
        // ROIs are scaled by the camera image dimension
        val roiOffset = roi.roi.rect.scale(1f / camera.imageDimension.width, 1f / camera.imageDimension.height)
        roi.copy(RotatedRect(roiOffset, roi.roi.radians), index)
    }
}

internal fun <CONTEXT : BatchImageAffineTransformContext> PipelineBuilder<Image, CONTEXT>.convertScaleRotateToBatchImages(
    pool: ByteBufferPool,
    sharedBufferPool: Boolean,
    statistics: Statistics = Statistics("convertScaleRotateToBatchImages")
): PipelineBuilder<List<BatchImage>, CONTEXT> {
    // `finally_` releases the image of every batch image produced for a frame.
    val builder = map { image ->
        convertScaleRotateToBatchImages(image, pool, statistics)
    }.finally_ { result ->
        result.forEach { it.image.release() }
    }
    if (!sharedBufferPool) {
        // The data pool is only disposed if it was created specifically for this module
        builder.onDispose {
            pool.dispose()
        }
    }
    return builder
}

/**
 * Builds its own pool and passes `false`, so the pool is disposed together with the pipeline.
 */
internal fun <CONTEXT : BatchImageAffineTransformContext> PipelineBuilder<Image, CONTEXT>.convertScaleRotateToBatchImages(
    bufferPoolCapacity: Int = 8,
    statisticsName: String = "convertScaleRotateToBatchImages"
) = convertScaleRotateToBatchImages(ByteBufferPool(bufferPoolCapacity), false, Statistics(statisticsName))

/**
 *  An operator that expects a list of batch images to run a ML model with a single flexible image input
 */
internal fun <CONTEXT : BatchImageAffineTransformContext> PipelineBuilder<List<BatchImage>, CONTEXT>.visionFlexibleInput(
    model: Model,
    targetFps: Int? = null,
    maxBatches: Int = 1,
    maxConcurrency: Int = 1,
): PipelineBuilder<List<Pair<Int, Map<String, Feature>>>, CONTEXT> {
    val statistics = Statistics(model.name, targetFps)
    // The pool capacity is maxConcurrency * (inputs + maxBatches * outputs), so a model with 1
    // input and 2 outputs, 1 batch and a concurrency of 1 gets 3 buffers.
    val imageInputDescription = model.descriptionModel.inputs.size.let { inputs -> model.descriptionModel.outputs.size.let { outputs -> maxConcurrency * (inputs + maxBatches * outputs) } }
    val pool = ByteBufferPool(imageInputDescription)
    return map { images ->
        val featureDescription = imageInputDescriptions.values.first()
        val start = monotonicTimeNanos()
        // Each prediction is paired with the image's `validImages` count.
        val result = images.map { image ->
            image.validImages to runtime.predict(image, featureDescription, pool)
        }
        val end = monotonicTimeNanos()
        val elapsed = end - start
        val timestamp = monotonicTimeFraction()
        statistics.atomicLastExecution.value = timestamp
        val globalCount = statistics.totalCount.addAndGet(1L)
        // The total count wraps back to 0 before it can overflow.
        if (globalCount == Long.MAX_VALUE) {
            statistics.logger.warn("HighFreq statistics. Count overflow. Reset count to 0")
            statistics.totalCount.value = 0L
        }
        val count = statistics.localCount.addAndGet(1L)
        val runtimeSum = statistics.atomicRuntimeSum.addAndGet(elapsed)
        // Running update of the squared distance to the mean runtime
        val runtimeMean = if (count > 1) (runtimeSum - elapsed).toDouble() / (count - 1) else 0.0
        val delta = elapsed.toDouble() - runtimeMean
        statistics.squaredDistanceMean.plusAssign((elapsed.toDouble() - (runtimeMean + delta / count.toDouble())) * delta)
        val windowNanos = end - statistics.fpsWindowStartTime.value
        // Statistics are published once per second
        if (windowNanos >= 1_000_000_000L) {
            // Calls per elapsed window time, for example 45 calls over 1.5e9 ns gives 30 fps.
            val fps = count.toDouble() * 1e9 / windowNanos
            statistics.fpsCurrent.value = fps
            statistics.fpsWindowStartTime.value = end
            val expectedFps = statistics.targetFps
            // A miss is counted when fps is below 90 % of the target: with a target of 30, an fps
            // of 26 gives 26 / 0.9 ≈ 28.9 < 30.
            if (expectedFps != null && expectedFps > fps / 0.9) {
                val missedTargetFpsCount = statistics.missedTargetFpsCount
                missedTargetFpsCount.value = missedTargetFpsCount.value + 1L
                statistics.logger.warn("Low FPS: $fps (fps) < $expectedFps (target)")
            }
            statistics.logger.info {
                val mean = statistics.runtimeMean
                val variance = statistics.runtimeVariance
                "fps=$fps,avg(ns)=$mean\u00b1${sqrt(variance)},variance=$variance,samples=$count,total=$globalCount,lastExecution=$timestamp"
            }
            StatisticsService.publishStats(statistics.identifier, statistics)
            // The per-window counters are reset after publishing, so the next window's mean,
            // variance and fps start fresh; the total count is kept.
            statistics.localCount.value = 0L
            statistics.atomicRuntimeSum.value = 0L
            statistics.squaredDistanceMean.value = 0.0
        }
        result
    }.finally_ { result ->
        // Release the outputs from the running context
        result.forEach { (_, outputs) ->
            outputs.values.forEach { feature ->
                feature.dispose()
            }
        }
    }.onDispose {
        // After the work here is done, dispose the entire pool
        pool.dispose()
    }
}

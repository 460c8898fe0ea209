/*
 * Adds pipeline stages that run a keypoint model over batched images and turn its outputs into
 * landmarks. visionFlexibleInput runs the context's inference runtime on each batch, drawing
 * buffers from a pool. It pairs each output feature map with that batch's count of valid images
 * and records timing statistics that are logged and published about once a second. Output features
 * are disposed through finally_, and the pool is released when the pipeline is disposed.
 * getMutableLandmarksAndContours passes those pairs, the camera and the per-region transforms to
 * the context's poseProcessor, and getMutableLandmarks keeps only the landmarks.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.image.BatchImage
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.Model
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.Statistics
import com.rennorel.engine.pipeline.StatisticsService
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.time.monotonicTimeNanos
import kotlin.math.sqrt

/**
 * The poseProcessor is the one chosen in getMutableLandmarksAndContours to convert raw outputs
 * into landmarks.
 */
internal interface KeyPointPredictionContext : BatchImageAffineTransformContext {
    val poseProcessor: PosePostProcessor
}

internal fun <CONTEXT: KeyPointPredictionContext> PipelineBuilder<List<BatchImage>, CONTEXT>.visionFlexibleInput(
    model: Model,
    targetFps: Int? = null,
    maxBatches: Int = 1,
    maxConcurrency: Int = 1
): PipelineBuilder<List<Pair<Int, Map<String, Feature>>>, CONTEXT> {

    val localStatistics = Statistics(
        model.name,
        targetFps
    )

    val imageInputDescriptions = model.descriptionModel

    // The pool holds enough buffers for every concurrent call's inputs plus outputs for each
    // batch: with maxConcurrency 2, one input, two outputs and maxBatches 3, that is 2 * (1 + 3 *
    // 2) = 14 buffers.
    val pool =
        ByteBufferPool(maxConcurrency * (imageInputDescriptions.inputs.size + maxBatches * imageInputDescriptions.outputs.size))

    // Inference uses the first input description held by the context; the model itself only names
    // the statistics and sizes the pool.
    return this.map { images ->
        this.imageInputDescriptions.values.first().let { desc ->
            val startTime = monotonicTimeNanos()
            // run inference for each batch, pairing the result with its count of valid images
            images.map {
                Pair(
                    it.validImages,
                    this.runtime.predict(
                        it,
                        desc,
                        pool
                    )
                )
            }.also {
                // measure and publish runtime stats every second
                val endTime = monotonicTimeNanos()
                // One sample covers all batches of a single call, measured in nanoseconds.
                val runtime = endTime - startTime
                val lastExecution: Double = monotonicTimeFraction().also {
                    localStatistics.atomicLastExecution.value = it
                }
                val newCount = localStatistics.totalCount.addAndGet(1)

                // The total count goes back to zero when it reaches Long.MAX_VALUE, so the next
                // addAndGet never goes past the maximum.
                if (newCount == Long.MAX_VALUE) {
                    localStatistics.logger.warn("HighFreq statistics. Count overflow. Reset count to 0")
                    localStatistics.totalCount.value = 0L
                }

                val samples = localStatistics.localCount.addAndGet(1)

                val runtimeSum = localStatistics.atomicRuntimeSum.addAndGet(runtime)

                // running variance update (Welford)
                val rtAvg = if (samples > 1) (runtimeSum - runtime).toDouble() / (samples - 1) else 0.0
                // rtAvg, computed just above, is the mean before this sample: with samples 3,
                // runtimeSum 30 and runtime 12, rtAvg is 9, newMean is 10, and squaredDistanceMean
                // grows by 3 times 2, which is 6.
                val newMean = rtAvg + (runtime - rtAvg) / samples.toDouble()
                localStatistics.squaredDistanceMean += (runtime - rtAvg) * (runtime - newMean)

                val timeDouble = endTime - localStatistics.fpsWindowStartTime.value

                // A window closes only after at least one second has passed, so 45 samples over
                // 1.5 seconds report 30 fps.
                if (timeDouble >= 1_000_000_000L) {
                    val fps = (samples.toDouble() * 1_000_000_000L / timeDouble)

                    localStatistics.fpsCurrent.value = fps
                    localStatistics.fpsWindowStartTime.value = endTime

                    // A miss is counted when fps falls below 90 percent of the target: with a
                    // target of 30, 27 fps passes and 26.9 fps is counted and logged.
                    if (localStatistics.targetFps != null && localStatistics.targetFps!! > (fps / 0.9)) {
                        localStatistics.missedTargetFpsCount.let { it.value = it.value + 1L }
                        localStatistics.logger.warn("Low FPS: ${fps} (fps) < ${localStatistics.targetFps} (target)")
                    }

                    localStatistics.logger.info {
                        "fps=${fps},avg(ns)=${localStatistics.runtimeMean}±${sqrt(localStatistics.runtimeVariance)},variance=${localStatistics.runtimeVariance},samples=$samples,total=$newCount,lastExecution=$lastExecution"
                    }

                    StatisticsService.publishStats(
                        localStatistics.identifier,
                        localStatistics
                    )

                    // Only the per-window counters are cleared, so the next mean and variance
                    // cover the new window while totalCount keeps accumulating.
                    localStatistics.localCount.value = 0L
                    localStatistics.atomicRuntimeSum.value = 0L
                    localStatistics.squaredDistanceMean.value = 0.0
                }
            }
        }
    }.finally_ { buffers ->
        buffers.forEach { it.second.values.forEach { it.dispose() } }
    }.onDispose {
        // Disposing the pool is left to pipeline disposal, while each result's output features are
        // released through finally_ above.
        pool.dispose()
    }
}

/**
 * The contours produced by the shared stage are discarded here.
 */
internal fun <CONTEXT: KeyPointPredictionContext> PipelineBuilder<List<Pair<Int, Map<String, Feature>>>, CONTEXT>.getMutableLandmarks():
        PipelineBuilder<MutableLandmarks, CONTEXT> =
    this.getMutableLandmarksAndContours().map { (landmarks, _) -> landmarks }

internal fun <CONTEXT: KeyPointPredictionContext> PipelineBuilder<List<Pair<Int, Map<String, Feature>>>, CONTEXT>.getMutableLandmarksAndContours():
        PipelineBuilder<MutableLandmarksAndContours, CONTEXT> =
    this.map { results ->
        when(val processor = poseProcessor) {
            is SegmentationPostProcessing -> processor.getLandmarksAndContours(
                results,
                camera,
                transformsToImageCoordinatesPerRegion
            )
            else -> {
                // Processors other than SegmentationPostProcessing yield only landmarks, so the
                // result carries landmarks without contours set here.
                processor.getMutableLandmarksInCameraCoordinates(
                    results,
                    camera,
                    transformsToImageCoordinatesPerRegion
                ).let { MutableLandmarksAndContours(landmarks = it) }
            }

        }
    }

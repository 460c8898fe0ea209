/*
 * Times each model prediction, on one image or on a pair of images, and folds the runtime into a
 * shared Statistics object: a total call count, a per-window count and runtime sum, and a running
 * sum of squared distances from the mean. Both inference paths run in the same order: they log the
 * inputs if a logger is set, time runtime.predict, and update the counters. Once a second has
 * passed since fpsWindowStartTime, they also compute FPS, check it against the target, log and
 * publish, then zero the window fields. invoke sends a call to the single-image path with the
 * feature and runtime fixed at construction.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.image.Image
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.ml.Model
import com.rennorel.engine.ml.toFeatureSet
import com.rennorel.engine.time.monotonicTime
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.time.monotonicTimeNanos
import kotlin.math.sqrt

/**
 * Implements a function from Image to a feature map, so an instance can be passed wherever such a
 * function is expected. The default feature is the first model input that is an
 * ImageFeatureDescription, and first throws if there is none. The default Statistics has a null
 * target FPS, so the low-FPS check never fires.
 */
open class VisionTransform(
    val model: Model,
    val runtime: InferenceRuntime,
    val bufferPool: ByteBufferPool,
    val feature: ImageFeatureDescription = model
        .descriptionModel
        .inputs
        .values
        .first { it is ImageFeatureDescription } as ImageFeatureDescription,
    private val statistics: Statistics = Statistics(model.name, null),
    private val inferenceLogger: InferenceLogger? = null,
    ) : (Image) -> Map<String, Feature> {
    val logger = Logger(model.name)

    // Same as the primary constructor, but the Statistics is built under the model name with the
    // given target FPS.
    constructor(
        model: Model,
        runtime: InferenceRuntime,
        bufferPool: ByteBufferPool,
        targetFps: Int?,
        inferenceLogger: InferenceLogger?
    ) : this(
        model,
        runtime,
        bufferPool,
        statistics = Statistics(model.name, targetFps),
        inferenceLogger = inferenceLogger
    )

    // Same, but the Statistics is created under statisticsName instead of the model name.
    constructor(
        model: Model,
        runtime: InferenceRuntime,
        bufferPool: ByteBufferPool,
        statisticsName: String,
        targetFps: Int?,
        inferenceLogger: InferenceLogger?
    ) : this(
        model,
        runtime,
        bufferPool,
        statistics = Statistics(statisticsName, targetFps),
        inferenceLogger = inferenceLogger
    )

    // Uses the constructor's feature and runtime. Call inference directly to use others.
    override fun invoke(p1: Image): Map<String, Feature> {
        return inference(p1, feature, runtime)
    }

    fun inference(
        on: Image,
        feature: ImageFeatureDescription,
        runtime: InferenceRuntime
    ): Map<String, Feature> {
        // The feature set is built only when a logger is present, and before runtimeStartTime, so
        // this conversion stays out of the measured runtime.
        inferenceLogger?.inputLog(runtime, feature.toFeatureSet(on, bufferPool))
        val t0 = monotonicTime()

        // Only predict is measured for the statistics. t0 and t1 also span the statistics work and
        // serve only the verbose log.
        val runtimeStartTime = monotonicTimeNanos()
        val result = runtime.predict(on, feature, bufferPool)
        val runtimeEndTime = monotonicTimeNanos()
        val eleapsedRuntimeTime = runtimeEndTime - runtimeStartTime
        val lastExecution = monotonicTimeFraction()

        statistics.atomicLastExecution.value = lastExecution
            val currentCount = statistics.totalCount.addAndGet(1)
            // Resetting at Long.MAX_VALUE keeps the next addAndGet from wrapping to a negative
            // count.
            if (currentCount == Long.MAX_VALUE) {
                statistics.logger.warn("HighFreq statistics. Count overflow. Reset count to 0")
                statistics.totalCount.value = 0
            }
        val currentLocalCount = statistics.localCount.addAndGet(1)
        val runtimeSum = statistics.atomicRuntimeSum.addAndGet(eleapsedRuntimeTime)

        // Running update of the squared distance from the mean
        val currentRuntimeMean = if (currentLocalCount > 1) (runtimeSum - eleapsedRuntimeTime).toDouble() / (currentLocalCount - 1) else 0.0
        // Mean of the earlier samples in this window is the sum minus this sample, divided by one
        // less than the count. For the first sample in a window it is 0.
        val currentRuntimeDelta = (eleapsedRuntimeTime - currentRuntimeMean)
        // Welford step: (x minus new mean) times (x minus old mean). With samples of 100 then 200
        // ns, this adds 0, then (200−150)·100 = 5000, which equals the squared distances from the
        // mean of 150.
        statistics.squaredDistanceMean +=
            (eleapsedRuntimeTime - (currentRuntimeMean + currentRuntimeDelta / currentLocalCount)) * currentRuntimeDelta

        // Once per second: compute the FPS, report the window and reset it
        val windowDuration = runtimeEndTime - statistics.fpsWindowStartTime.value
        // At least 1e9 ns must have passed since the window started.
        if (windowDuration >= 1_000_000_000L) {
            // For example, 45 samples over 1.5e9 ns give 30 fps.
            val currentFps = (currentLocalCount * 1e9) / (windowDuration).toDouble()
            statistics.fpsCurrent.value = currentFps
            statistics.fpsWindowStartTime.value = runtimeEndTime
            if (statistics.targetFps != null) {
                // Warns when fps is below 90% of the target. With a target of 30, 26 fps gives
                // 26/0.9 ≈ 28.9, which warns, while 28 fps gives about 31.1, which does not.
                if (statistics.targetFps > currentFps / 0.9) {
                    statistics.missedTargetFpsCount.value++
                    statistics.logger.warn("Low FPS: ${currentFps} (fps) < ${statistics.targetFps} (target)")
                }
            }
            // runtimeMean and runtimeVariance are read before the reset below, so they describe
            // the window that just closed.
            statistics.logger.info {
                val currentFpsMean = statistics.runtimeMean
                val currentVariance = statistics.runtimeVariance
                val currentStdDev = sqrt(currentVariance)
                "fps=$currentFps,avg(ns)=${currentFpsMean}±$currentStdDev,variance=$currentVariance,samples=$currentLocalCount,total=${currentCount},lastExecution=${lastExecution}"
            }
            StatisticsService.publishStats(statistics.identifier, statistics)
            // Zeroing these restarts the mean and variance from the next sample. totalCount keeps
            // running.
            statistics.apply {
                localCount.value = 0
                atomicRuntimeSum.value = 0
                squaredDistanceMean.value = 0.0
            }
        }

        val t1 = monotonicTime()

        logger.verbose { "Vision inference on $on: ${t1 - t0} ms" }

        return result
    }

    // Same bookkeeping as inference, but one predict call over both images counts as one sample.
    // Both logging and prediction use the bufferPool argument, not the property.
    fun inferenceOnPair(
        previousImage: Image,
        previousImageFeatureDescription: ImageFeatureDescription,
        currentImage: Image,
        currentImageFeatureDescription: ImageFeatureDescription,
        bufferPool: ByteBufferPool
    ): Map<String, Feature> {

        // The previous image is logged before the current one.
        inferenceLogger?.inputLog(
            runtime,
            previousImageFeatureDescription.toFeatureSet(previousImage, bufferPool))
        inferenceLogger?.inputLog(
            runtime,
            currentImageFeatureDescription.toFeatureSet(currentImage, bufferPool))
        val t0 = monotonicTime()

        val runtimeStartTime = monotonicTimeNanos()
        val result = runtime.predict(previousImage,
            previousImageFeatureDescription,
            currentImage,
            currentImageFeatureDescription,
            bufferPool)
        val runtimeEndTime = monotonicTimeNanos()
        val eleapsedRuntimeTime = runtimeEndTime - runtimeStartTime

        val lastExecution = monotonicTimeFraction()
        statistics.atomicLastExecution.value = lastExecution
        val currentCount = statistics.totalCount.addAndGet(1)

        // Same overflow reset as in inference.
        if (currentCount == Long.MAX_VALUE) {
            statistics.logger.warn("HighFreq statistics. Count overflow. Reset count to 0")
            statistics.totalCount.value = 0
        }
        val currentLocalCount = statistics.localCount.addAndGet(1)
        val runtimeSum = statistics.atomicRuntimeSum.addAndGet(eleapsedRuntimeTime)

        // Running update of the squared distance from the mean
        val currentRuntimeMean = if (currentLocalCount > 1) (runtimeSum - eleapsedRuntimeTime).toDouble() / (currentLocalCount - 1) else 0.0
        val currentRuntimeDelta = (eleapsedRuntimeTime - currentRuntimeMean)
        statistics.squaredDistanceMean +=
            (eleapsedRuntimeTime - (currentRuntimeMean + currentRuntimeDelta / currentLocalCount)) * currentRuntimeDelta

        // Once per second: compute the FPS, report the window and reset it
        val windowDuration = runtimeEndTime - statistics.fpsWindowStartTime.value
        // Same one-second window and reset as in inference.
        if (windowDuration >= 1_000_000_000L) {
            val currentFps = (currentLocalCount * 1e9) / (windowDuration).toDouble()
            statistics.fpsCurrent.value = currentFps
            statistics.fpsWindowStartTime.value = runtimeEndTime
            if (statistics.targetFps != null) {
                if (statistics.targetFps > currentFps / 0.9) {
                    statistics.missedTargetFpsCount.value++
                    statistics.logger.warn("Low FPS: ${currentFps} (fps) < ${statistics.targetFps} (target)")
                }
            }
            statistics.logger.info {
                val currentFpsMean = statistics.runtimeMean
                val currentVariance = statistics.runtimeVariance
                val currentStdDev = sqrt(currentVariance)
                "fps=$currentFps,avg(ns)=${currentFpsMean}±$currentStdDev,variance=$currentVariance,samples=$currentLocalCount,total=${currentCount},lastExecution=${lastExecution}"
            }
            StatisticsService.publishStats(statistics.identifier, statistics)
            statistics.apply {
                localCount.value = 0
                atomicRuntimeSum.value = 0
                squaredDistanceMean.value = 0.0
            }
        }

        val t1 = monotonicTime()

        // The measured time here includes the pair prediction plus the statistics update.
        logger.verbose { "Vision inference on image pair ${previousImage} to ${currentImage}: ${t1 - t0} ms" }

        return result
    }
}

/*
 * Runs one prediction on the calling thread's interpreter, times it, and folds the duration into
 * shared Statistics. Each call bumps the total and window counts and updates a running mean and
 * squared-deviation sum. Once at least one second has passed since the window start, it computes
 * FPS, checks it against any target, logs, publishes and clears the window counters. It must be
 * submitted to an InterpreterThread.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.pipeline.Statistics
import com.rennorel.engine.pipeline.StatisticsService
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.time.monotonicTimeNanos
import java.util.concurrent.Callable
import kotlin.math.sqrt

/**
 * Wrapper for the predict call of an interpreter.
 *
 * Each call also updates the runtime and FPS [Statistics].
 */
internal class PredictCallable(
    private val name: String,
    private val modelIndex: Int,
    private val features: Map<String, TfLiteFeature>,
    private val bufferPool: ByteBufferPool,
    private val statistics: Statistics,
) : Callable<Map<String, TfLiteFeature>> {

    override fun call(): Map<String, TfLiteFeature> {
        // Throws ClassCastException when not called on an InterpreterThread, and
        // IllegalArgumentException when no interpreter exists at modelIndex.
        val interpreter =
            requireNotNull((Thread.currentThread() as InterpreterThread).getInterpreter(modelIndex)) {
                "Unknown modelIndex"
            }

        val startTimeNs = monotonicTimeNanos()
        val ret = interpreter.predict(name, features, bufferPool)
        val endTimeNs = monotonicTimeNanos()
        val lastExecution = monotonicTimeFraction()

        statistics.let {

            val duration = endTimeNs - startTimeNs

            it.atomicLastExecution.value = lastExecution

            val totalCount = it.totalCount.addAndGet(1)
            // Once the total reaches Long.MAX_VALUE it restarts at 0 instead of wrapping to a
            // negative value.
            if (totalCount == Long.MAX_VALUE) {
                it.logger.warn("HighFreq statistics. Count overflow. Reset count to 0")
                it.totalCount.value = 0
            }

            val count = statistics.localCount.addAndGet(1)

            // running mean calculation
            val runtimeSum = statistics.atomicRuntimeSum.addAndGet(duration)
            // The mean before this duration, in nanoseconds like the duration.
            val mean = if (count > 1) (runtimeSum - duration).toDouble() / (count - 1) else 0.0
            val disMean = duration.toDouble() - mean
            // Adds (x − old mean)·(x − new mean), keeping a sum of squared deviations; for
            // durations 10 then 20 the old mean is 10 and the new mean 15, so 10·5 = 50 is added.
            statistics.squaredDistanceMean += disMean * (duration - (mean + (disMean / count.toDouble())))

            // FPS
            val fpsDuration = (endTimeNs - it.fpsWindowStartTime.value)
            // The count is per window, so for example 45 predictions over 1.5e9 ns give 30 fps.
            if (fpsDuration >= 1_000_000_000L) {
                val fps = count.toDouble() * 1_000_000_000 / fpsDuration
                it.fpsCurrent.value = fps

                val targetFps = statistics.targetFps
                // Warns when fps falls below 90% of the target; with a target of 30 that means
                // under 27 fps.
                if (targetFps != null && targetFps > fps / 0.9) {
                    statistics.missedTargetFpsCount.value += 1
                    statistics.logger.warn("Low FPS: $fps (fps) < $targetFps (target)")
                }

                it.fpsWindowStartTime.value = endTimeNs

                it.logger.info {
                    val meanNs = statistics.runtimeMean
                    val varianceNs = statistics.runtimeVariance
                    val stdDevNs = sqrt(varianceNs)
                    "fps=$fps," +
                        "avg(ns)=$meanNs±$stdDevNs," +
                        "variance=$varianceNs," +
                        "samples=$count," +
                        "total=$totalCount," +
                        "lastExecution=$lastExecution"
                }

                // publish and reset variables
                StatisticsService.publishStats(statistics.identifier, statistics)
                // These are cleared together so the next window's mean and deviation sum start
                // from zero, and the window start was already moved to endTimeNs.
                it.localCount.value = 0
                it.atomicRuntimeSum.value = 0
                it.squaredDistanceMean.value = 0.0
            }
        }

        return ret
    }
}

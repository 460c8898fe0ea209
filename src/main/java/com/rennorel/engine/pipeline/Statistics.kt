/*
 * Times calls to a block and keeps running statistics: a lifetime invocation count, the last call
 * timestamp, and the mean and variance of runtimes for the current window, built up one sample at
 * a time. Once a second has passed since the window started, measure computes the rate, checks it
 * against targetFps, logs, hands a snapshot to StatisticsService and clears the window's
 * accumulators.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicDouble
import com.rennorel.engine.concurrent.atomics.AtomicLong
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.time.NEVER
import com.rennorel.engine.time.fromNanoseconds
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.time.monotonicTimeNanos
import com.rennorel.engine.time.toMillisecondsF
import kotlin.math.sqrt

class Statistics(
    val identifier: String,
    val targetFps: Int? = null
) {
    val logger = NamedLogger("${identifier}Statistics")

    @PublishedApi internal val atomicRuntimeSum = AtomicLong(0L)
    @PublishedApi internal val atomicLastExecution = AtomicDouble(NEVER)
    @PublishedApi internal val totalCount = AtomicLong(0L)

    /**
     * Running sum of squared distances from the mean for the current window; dividing it by
     * localCount gives the population variance.
     */
    @PublishedApi internal val squaredDistanceMean = AtomicDouble(0.0)

    @PublishedApi internal val fpsWindowStartTime = AtomicLong(monotonicTimeNanos())
    @PublishedApi internal val fpsCurrent = AtomicDouble(0.0)

    @PublishedApi internal val localCount = AtomicLong(0L)
    @PublishedApi internal val missedTargetFpsCount = AtomicLong(0L)

    fun reset() {
        atomicRuntimeSum.value = 0L
        atomicLastExecution.value = NEVER
        totalCount.value = 0L
        squaredDistanceMean.value = 0.0
        fpsWindowStartTime.value = monotonicTimeNanos()
        fpsCurrent.value = 0.0
    }

    /**
     * Reads NaN while localCount is zero, as it is straight after a window is published.
     */
    val runtimeVariance: Double
        get() = squaredDistanceMean.value / localCount.value

    val runtimeMean: Double
        get() = (Double.fromNanoseconds(atomicRuntimeSum.value) / localCount.value)

    val lastExecution: Double
        get() = atomicLastExecution.value

    val invocationCount: Long
        get() = totalCount.value

    val currentFrameRate: Float
        get() = fpsCurrent.value.toFloat()

    inline fun <R> measure(block: () -> R): R {
        val start = monotonicTimeNanos()
        val result = block()
        val end = monotonicTimeNanos()
        val runtime = end - start
        val timestamp = monotonicTimeFraction()
        atomicLastExecution.value = timestamp

        // The lifetime count wraps to zero when it reaches Long.MAX_VALUE, and count keeps the
        // value from before the reset for the log.
        val count = totalCount.addAndGet(1)
        if (count == Long.MAX_VALUE) {
            logger.warn("HighFreq statistics. Count overflow. Reset count to 0")
            totalCount.value = 0
        }

        val oldMean = if (this.localCount.value == 0L) 0.0 else atomicRuntimeSum.value.toDouble() / this.localCount.value
        // This local shadows the field, so later bare uses of localCount mean the new sample
        // count, and the field is reached through this.
        val localCount = localCount.addAndGet(1)
        atomicRuntimeSum.addAndGet(runtime)

        // Incremental (Welford-style) accumulation of the squared distances from the mean
        val newMean = oldMean + (runtime - oldMean) / localCount
        // Example: runtimes 10 then 20 add 0 and then (20-15)*(20-10)=50, so the variance is
        // 50/2=25.
        squaredDistanceMean.plusAssign(
            (runtime - newMean) * (runtime - oldMean)
        )

        // Once at least one second has passed, compute the frame rate and publish the window's stats
        val frameTimespan = (end - fpsWindowStartTime.value)
        if (frameTimespan >= 1_000_000_000L) {
            val fps = localCount.toDouble() * 1_000_000_000.0 / frameTimespan
            fpsCurrent.value = fps
            fpsWindowStartTime.value = end

            // Counts a miss only when fps is below 90% of the target: with a target of 60, fps 50
            // counts a miss and fps 55 does not.
            if (targetFps != null && targetFps > (fps / 0.9)) {
                missedTargetFpsCount.value = missedTargetFpsCount.value + 1
                logger.warn("Low FPS: $fps (fps) < $targetFps (target)")
            }

            logger.info {
                "fps=$fps," +
                        "avg(ns)=${runtimeMean}±${(sqrt(runtimeVariance))}," +
                        "variance=${runtimeVariance}," +
                        "samples=$localCount," +
                        "total=$count," +
                        "lastExecution=$timestamp"
            }

            // Publishing has to come before the accumulators are cleared below, since the snapshot
            // is built from them.
            StatisticsService.publishStats(identifier, this)

            this.localCount.value = 0
            atomicRuntimeSum.value = 0
            squaredDistanceMean.value = 0.0
        }

        return result
    }

    override fun toString(): String {
        return "StatisticsConcurrent-$identifier(" +
                "avg_runtime=${runtimeMean.toMillisecondsF()}ms" +
                " +/- ${runtimeVariance}" +
                ", invocation_count=${invocationCount}" +
                ", FPS=${currentFrameRate}" +
                ")"
    }
}

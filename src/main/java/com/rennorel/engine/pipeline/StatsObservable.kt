/*
 * Times each broadcast to downstream observers and feeds the result into a shared Statistics
 * object. That object holds a total count, per-window count and runtime sum, a running
 * squared-distance accumulator and a one-second FPS window. Once at least one second has passed
 * since the window start, the code computes FPS, warns if it falls below target, logs, publishes
 * via StatisticsService, and resets the window counters.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.time.monotonicTimeNanos

class StatsObservable<T, CONTEXT>(private val stats: Statistics): AbstractBroadcastObserver<T, CONTEXT>() {
    override fun next(data: T, context: CONTEXT) {
        val startTime = monotonicTimeNanos()
        super.next(data, context)
        val endTime = monotonicTimeNanos()
        val executionTime = endTime - startTime
        val now = monotonicTimeFraction()
        stats.atomicLastExecution.value = now

        val count = stats.totalCount.addAndGet(1)
        if (count == Long.MAX_VALUE) {
            stats.logger.warn("HighFreq statistics. Count overflow. Reset count to 0")
            stats.totalCount.value = 0
        }

        val localCount = stats.localCount.addAndGet(1)
        val runtimeSum = stats.atomicRuntimeSum.addAndGet(executionTime)

        // The mean before this sample comes from the sum minus this sample, giving a Welford-style
        // variance update. For runtimes 10 then 20: prevMean 10, delta 10, baseMean 15, and the
        // accumulator gains (20-15)*10 = 50.
        val prevMean = if (localCount > 1) (runtimeSum - executionTime).toDouble() / (localCount - 1) else 0.0
        val executionD = executionTime.toDouble()
        val delta = executionD - prevMean
        val baseMean = prevMean + delta / localCount
        stats.squaredDistanceMean += (executionD - baseMean) * delta

        val timeDiff = endTime - stats.fpsWindowStartTime.value
        if (timeDiff >= 1_000_000_000L) {
            val currentFps = localCount * 1e9 / timeDiff
            stats.fpsCurrent.value = currentFps
            stats.fpsWindowStartTime.value = endTime

            // The warning fires when current FPS is below 90% of target; for a target of 60, below
            // 54.
            if (stats.targetFps != null && stats.targetFps!! > currentFps / 0.9) {
                stats.missedTargetFpsCount.value++
                stats.logger.warn("Low FPS: $currentFps (fps) < ${stats.targetFps} (target)")
            }

            stats.logger.info(MeasureLog(stats, currentFps, localCount, count, now))
            StatisticsService.publishStats(stats.identifier, stats)

            stats.localCount.value = 0
            stats.atomicRuntimeSum.value = 0
            stats.squaredDistanceMean.value = 0.0
        }
    }
}

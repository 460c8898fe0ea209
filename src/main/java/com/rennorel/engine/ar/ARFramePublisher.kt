/*
 * Takes AR frames from an AugmentedRealitySource, throttles them to targetFps and publishes each
 * accepted frame on a TypeDispatcher bus as ARFrame, FrameMeta and CameraFrame. When keep-alive is
 * enabled, recent frames stay retained in a circular buffer. start subscribes and stop
 * unsubscribes, and both release the buffered frames. The time spent publishing feeds running
 * statistics, which are logged, published and reset about once per second.
 */
package com.rennorel.engine.ar

import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.collections.ConcurrentCircularArray
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.Statistics
import com.rennorel.engine.pipeline.StatisticsService
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.time.monotonicTimeNanos
import kotlin.math.sqrt

/***
 * AR frame publisher pipeline.
 *
 * Useful to keep track of the last frame captured in AR mode.
 *
 * Note to users: make sure to release frames after use.
 * Use frameKeepAliveTimeout to tune the amount of frames this publisher should keep alive.
 */
internal class ARFramePublisher(
    private val bus: TypeDispatcher,
    private val nativeSession: AugmentedRealitySource,
    targetFps: Int = 30,
    frameKeepAliveTimeout: Timestamp = 0.2 // 200ms
) : Pipeline, SessionDelegate {
    companion object {
        /** Minimum frame buffer size */
        private const val FRAME_BUFFER_SIZE = 1
    }

    override val name: String = "ARFrame Publisher"
    override val statistics: Statistics = Statistics("arFramePublisher", targetFps)

    /**
     * The gap is set to one frame at targetFps + 1 so that frames at the exact target rate still
     * pass. At 30 fps it is 1/31 ≈ 0.0323 s, below the 0.0333 s frame spacing.
     */
    private val minDelta = 1.0 / (targetFps + 1)
    private var lastTimestamp by threadSafe(0.0)
    /**
     * A timeout of 0 or less disables keep-alive, and then no frames are retained.
     */
    private val withKeepAlive = frameKeepAliveTimeout > 0.0

    /**
     * Capacity is the timeout times the fps, truncated and at least 1, so 0.2 s at 30 fps gives 6
     * frames.
     */
    private val activeFrames = ConcurrentCircularArray<ARFrame>(
        maxOf(FRAME_BUFFER_SIZE, (frameKeepAliveTimeout * targetFps).toInt())
    )

    override fun start() {
        // clear frames from previous session
        resetActiveFrames()
        nativeSession.subscribe(this)
    }

    override fun stop() {
        // stop receiving frames and release the kept ones
        nativeSession.unsubscribe(this)
        resetActiveFrames()
    }

    override fun session(didUpdate: ARFrame) {
        // throttle to the target frame rate
        if (didUpdate.timestamp - lastTimestamp < minDelta) {
            return
        }

        lastTimestamp = didUpdate.timestamp

        didUpdate.let { frame ->
            if (withKeepAlive) {
                // The frame is retained before it is buffered. The frame that add hands back, if
                // any, is released, so each buffered frame holds one extra reference.
                frame.retain()
                val removedFrame = activeFrames.add(frame)
                removedFrame?.release()
            }
            // Only the three publish calls are timed.
            val startTime = monotonicTimeNanos()
            bus.publish(ARFrame::class, frame)
            bus.publish(
                FrameMeta::class, FrameMeta(
                    frame.timestamp,
                    frame.camera,
                    frame.rotation,
                    frame.floorY
                )
            )

            // also publish as a CameraFrame for pipelines consuming camera frames
            bus.publish(CameraFrame::class, frame)
            val endTime = monotonicTimeNanos()

            // record runtime and fps statistics
            val runtime = endTime - startTime
            val lastExecution = monotonicTimeFraction()
            statistics.atomicLastExecution.value = lastExecution
            val globalCount = statistics.totalCount.addAndGet(1L)
            if (globalCount == Long.MAX_VALUE) {
                statistics.logger.warn("HighFreq statistics. Count overflow. Reset count to 0")
                statistics.totalCount.value = 0L
            }
            val count = statistics.localCount.addAndGet(1L)
            val runtimeSum = statistics.atomicRuntimeSum.addAndGet(runtime)
            // This is a Welford update: mean covers the previous count-1 runtimes. For runtimes 10
            // then 20, the mean is 10 and delta is 10, the new mean is 15, and (20-15)*10 = 50 is
            // added.
            val mean = if (count > 1) (runtimeSum - runtime).toDouble() / (count - 1) else 0.0
            val delta = runtime.toDouble() - mean
            statistics.squaredDistanceMean.plusAssign((runtime.toDouble() - (mean + delta / count.toDouble())) * delta)

            val elapsed = endTime - statistics.fpsWindowStartTime.value
            // Once per second, fps is computed as count*1e9/elapsed, so 45 frames over 1.5e9 ns
            // gives 30.
            if (elapsed >= 1_000_000_000L) {
                val fps = count.toDouble() * 1E9 / elapsed
                statistics.fpsCurrent.value = fps
                statistics.fpsWindowStartTime.value = endTime
                val targetFps = statistics.targetFps
                // The target counts as missed only when fps falls below 90% of it, which is 27 for
                // a target of 30.
                if (targetFps != null && targetFps > fps / 0.9) {
                    statistics.missedTargetFpsCount.value = statistics.missedTargetFpsCount.value + 1L
                    statistics.logger.warn("Low FPS: $fps (fps) < $targetFps (target)")
                }
                statistics.logger.info {
                    val runtimeMean = statistics.runtimeMean
                    val runtimeVariance = statistics.runtimeVariance
                    "fps=$fps,avg(ns)=$runtimeMean\u00b1${sqrt(runtimeVariance)},variance=$runtimeVariance" +
                        ",samples=$count,total=$globalCount,lastExecution=$lastExecution"
                }
                StatisticsService.publishStats(statistics.identifier, statistics)
                // Only the per-window accumulators are cleared. totalCount keeps growing.
                statistics.localCount.value = 0L
                statistics.atomicRuntimeSum.value = 0L
                statistics.squaredDistanceMean.value = 0.0
            }
        }
    }

    /**
     * Each buffered frame is released before clearing. Without keep-alive nothing was retained, so
     * this does nothing.
     */
    private fun resetActiveFrames() {
        if (withKeepAlive) {
            activeFrames.forEach { it.release() }
            activeFrames.clear()
        }
    }
}

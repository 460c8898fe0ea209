/*
 * Forwards camera frames from a video source to a dispatcher, throttled to about the target rate,
 * and records how long publishing takes. Once start subscribes, the source calls session for each
 * frame. An accepted frame is retained and added to a bounded ring, and whatever the ring returns
 * on add is released. The frame is then published as CameraFrame and as FrameMeta. The publish
 * time feeds a running mean and variance and a fps report once per second. stop unsubscribes and
 * then releases the frames still held.
 */
package com.rennorel.engine.camera

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.collections.ConcurrentCircularArray
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.Statistics
import com.rennorel.engine.pipeline.StatisticsService
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.time.monotonicTimeNanos
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Publish camera frames to the [bus]
 *
 * @property bus the event dispatcher to submit the frames to, see [CameraFrame]
 * @property cameraSource the camera, source of the frames
 * @property targetFps target frame rate, fps
 * @property frameKeepAliveTimeout time to keep frames from the camera alive, [s]
 */
internal class CameraFramePublisher(
    val bus: TypeDispatcher,
    val cameraSource: VideoSource,
    targetFps: Int = 30,
    frameKeepAliveTimeout: Double = 0.2
) : Pipeline, VideoSourceDelegate {

    /**
     * @see Pipeline.name
     */
    override val name = "CameraFrame Publisher"
    private var lastTimestamp: Double by threadSafe(0.0)
    /**
     * A frame closer than 1/(targetFps+1) s to the last accepted one is dropped. At 30 fps that is
     * about 0.032 s, just under the 0.033 s period, so frames arriving at the target rate still
     * pass.
     */
    private val minDelta = 1.0 / (targetFps + 1)

    override val statistics = Statistics("CameraFramePublisher")

    private val withKeepAlive = frameKeepAliveTimeout > 0.0
    /**
     * Ring capacity is keep-alive time times frame rate, at least 1: 0.2 s at 30 fps holds 6
     * frames.
     */
    private val activeFrames =
            ConcurrentCircularArray<CameraFrame>(max(1, (frameKeepAliveTimeout * targetFps).toInt()))

    override fun session(didUpdate: CameraFrame) {
        if (didUpdate.timestamp - lastTimestamp < minDelta) return
        lastTimestamp = didUpdate.timestamp
        if (withKeepAlive) {
            // This retain is balanced by the release applied when the ring hands the frame back,
            // or by resetActiveFrames.
            didUpdate.retain()
            activeFrames.add(didUpdate)?.release()
        }

        val stats = statistics
        // Only the two publish calls are timed.
        val startTime = monotonicTimeNanos()
        bus.publish(CameraFrame::class, didUpdate)
        bus.publish(FrameMeta::class, FrameMeta(didUpdate.timestamp, didUpdate.camera, didUpdate.rotation))
        val endTime = monotonicTimeNanos()
        val runtime = endTime - startTime
        val lastExecution = monotonicTimeFraction()
        stats.atomicLastExecution.value = lastExecution
        val globalCount = stats.totalCount.addAndGet(1L)
        // totalCount is set back to 0 when it reaches Long.MAX_VALUE.
        if (globalCount == Long.MAX_VALUE) {
            stats.logger.warn("HighFreq statistics. Count overflow. Reset count to 0")
            stats.totalCount.value = 0L
        }
        val count = stats.localCount.addAndGet(1L)
        val runtimeSum = stats.atomicRuntimeSum.addAndGet(runtime)
        // Running update of the squared distance from the runtime mean
        val previousMean = if (count > 1) (runtimeSum - runtime).toDouble() / (count - 1) else 0.0
        // previousMean comes from the sum before this runtime. Adding (runtime − new mean)·delta
        // is a Welford step, so the window's squared deviations accumulate.
        val delta = runtime - previousMean
        stats.squaredDistanceMean.plusAssign((runtime - (previousMean + delta / count)) * delta)
        val fpsWindow = endTime - stats.fpsWindowStartTime.value
        // After at least 1e9 ns, fps is count·1e9/window, e.g. 27 frames in 1.0 s gives 27.
        if (fpsWindow >= 1000000000L) {
            val fps = count * 1E09 / fpsWindow
            stats.fpsCurrent.value = fps
            stats.fpsWindowStartTime.value = endTime
            // A miss is counted when fps falls below 90% of target: with target 30, 26.9 counts
            // and 27 does not.
            if (stats.targetFps != null && stats.targetFps!! > fps / 0.9) {
                val missedTargetFpsCount = stats.missedTargetFpsCount
                missedTargetFpsCount.value = missedTargetFpsCount.value + 1L
                stats.logger.warn("Low FPS: $fps (fps) < ${stats.targetFps} (target)")
            }
            stats.logger.info {
                val runtimeMean = stats.runtimeMean
                val runtimeVariance = stats.runtimeVariance
                val deviation = sqrt(runtimeVariance)
                "fps=$fps,avg(ns)=$runtimeMean\u00b1$deviation,variance=$runtimeVariance" +
                        ",samples=$count,total=$globalCount,lastExecution=$lastExecution"
            }
            StatisticsService.publishStats(stats.identifier, stats)
            // Only window counters reset; totalCount keeps running.
            stats.localCount.value = 0L
            stats.atomicRuntimeSum.value = 0L
            stats.squaredDistanceMean.value = 0.0
        }
    }

    private fun resetActiveFrames() {
        if (withKeepAlive) {
            for (f in activeFrames) {
                f.release()
            }
            activeFrames.clear()
        }
    }

    override fun start() {
        resetActiveFrames()
        cameraSource.subscribe(this)
    }

    override fun stop() {
        // Unsubscribing first means no new frame is retained after the ring is emptied.
        cameraSource.unsubscribe(this)
        resetActiveFrames()
    }
}

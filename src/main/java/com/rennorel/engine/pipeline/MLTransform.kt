package com.rennorel.engine.pipeline

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.ml.Accelerator
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.ml.MLRuntimeConfig
import com.rennorel.engine.ml.Model
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.time.monotonicTimeNanos
import kotlin.math.sqrt

/**
 * Pipeline transform that runs ML inference and tracks performance statistics.
 *
 * @property runtime 실제 모델 추론을 수행하는 [InferenceRuntime] 구현체
 * @property bufferPool 추론에 사용되는 [ByteBufferPool]
 */
class MLTransform(
    val runtime: InferenceRuntime,
    val bufferPool: ByteBufferPool,
) : (Map<String, Feature>) -> Map<String, Feature> {
    /** 모델 이름으로 식별되는 추론 통계 */
    private val statistics = Statistics(runtime.model.name)

    /**
     * [model]을 [accelerator]에서 실행하는 [InferenceRuntime]으로 트랜스폼을 생성합니다.
     */
    constructor(
        model: Model,
        accelerator: Accelerator,
        runtimeConfig: MLRuntimeConfig?,
        bufferPool: ByteBufferPool,
    ) : this(
        runtime = model.inferenceOn(accelerator, runtimeConfig),
        bufferPool = bufferPool,
    )

    /**
     * 수신된 특성 맵을 [InferenceRuntime]에 전달하고 통계를 갱신합니다.
     * 추론 소요 시간을 측정하여 평균과 분산을 누적하고,
     * 1초 이상 경과 시 FPS를 계산하여 [StatisticsService]에 통계를 게시합니다.
     *
     * @param input 입력 특성 맵
     * @return [InferenceRuntime.predict] 결과
     */
    override fun invoke(input: Map<String, Feature>): Map<String, Feature> = with(statistics) {
        // The start time is taken right before predict, so runtimeNanos measures only the
        // inference call and not the statistics bookkeeping.
        val snapshotNanos = monotonicTimeNanos()
        val result = runtime.predict(input, bufferPool)

        val nanosTime = monotonicTimeNanos()
        val runtimeNanos = nanosTime - snapshotNanos
        val snapshotBackSeconds = monotonicTimeFraction()
        atomicLastExecution.value = snapshotBackSeconds
        val currentTotal = totalCount.addAndGet(1L)
        // The total is wrapped back to 0 here so the next increment never goes past
        // Long.MAX_VALUE.
        if (currentTotal == Long.MAX_VALUE) {
            logger.warn("HighFreq statistics. Count overflow. Reset count to 0")
            totalCount.value = 0
        }
        val currentLocal = localCount.addAndGet(1)
        val currentSum = atomicRuntimeSum.addAndGet(runtimeNanos)

        // This is a Welford-style running update. For example, with a prior mean of 10,
        // currentLocal 2 and a sample of 20: delta is 10, the updated mean is 15, and
        // squaredDistanceMean grows by 10*5 = 50.
        val priorAverage = if (currentLocal > 1) (currentSum - runtimeNanos).toDouble() / (currentLocal - 1) else 0.0
        val delta = (runtimeNanos - priorAverage)
        val updateAverage = priorAverage + (delta / currentLocal.toDouble())
        val adj = (runtimeNanos - updateAverage)
        squaredDistanceMean += delta * adj
        val fpsTimeSpan = nanosTime - fpsWindowStartTime.value

        // A window closes once at least 1 s has passed. fps is samples * 1e9 / span, so 30 samples
        // over 1.5e9 ns gives 20 fps.
        if (fpsTimeSpan >= 1_000_000_000) {
            val fps = (currentLocal.toDouble() * 1_000_000_000.0) / fpsTimeSpan.toDouble()
            fpsCurrent.value = fps
            fpsWindowStartTime.value = nanosTime
            // This fires only when fps drops below 90% of the target. With a target of 30, it
            // fires below 27 fps.
            if (targetFps != null && targetFps!!.toDouble() > fps / 0.9) {
                missedTargetFpsCount.value++
                logger.warn("Low FPS: $fps (fps) < $targetFps (target)")
            }
            logger.info {
                val averageTime = runtimeMean
                val variance = runtimeVariance
                val stdDev = sqrt(variance)
                "fps=$fps,avg(ns)=$averageTime±$stdDev,variance=$variance,samples=$currentLocal,total=$currentTotal,lastExecution=$snapshotBackSeconds"
            }
            // Stats are published before the window counters are reset, so they reflect the window
            // that just ended.
            StatisticsService.publishStats(identifier, this)
            // Only the per-window values are reset. totalCount keeps accumulating across windows.
            localCount.value = 0
            atomicRuntimeSum.value = 0
            squaredDistanceMean.value = 0.0
        }

        result
    }
}

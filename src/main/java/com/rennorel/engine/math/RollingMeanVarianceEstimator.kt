/*
 * Estimates a mean and variance over the most recent windowSize samples, with update and reset
 * done under one lock. Until the window fills, each sample is merged into a running mean by its
 * weight. After that, the sample in ring slot count % windowSize, the oldest, is swapped out.
 * finalize reads the accumulated sums.
 */
package com.rennorel.engine.math

import com.rennorel.engine.concurrent.atomics.AtomicInt
import com.rennorel.engine.concurrent.property.threadSafe
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.abs

/**
 * Rolling mean/variance weighted estimator
 */
class RollingMeanVarianceEstimator(private val windowSize: Int = 10)
    : AbstractOnlineMeanVarianceEstimator<Float> {

    private val lock = ReentrantLock()

    // ---- Properties

    private var count_ = AtomicInt(0)

    override var mean: Float by threadSafe(0f)
        private set

    private var valueBuffer by threadSafe(FloatArray(windowSize))

    private var weightBuffer by threadSafe(FloatArray(windowSize))

    private var weightSum by threadSafe(0f)

    override val count: Int
        get() = count_.value

    private var varSum by threadSafe(0f)

    // ---- Ops

    private fun Float.absDiff(other: Float) = abs(this - other)

    override fun update(newValue: Float, weight: Float) {
        // A zero first weight leaves weightSum at 0, making the warm-up factor 0/0.
        require(weight >= 0f)
        lock.withLock {
            weightSum += weight
            val oldMean = mean
            val idx = count % windowSize
            if (count < windowSize) {
                // Example: values 4 then 6, each with weight 1, give mean 4 then 5 and varSum 0
                // then 2, so finalize reports variance 2 / 2 = 1.
                mean = oldMean + (newValue - oldMean) * (weight / weightSum)
                varSum += weight * newValue.absDiff(oldMean) * newValue.absDiff(mean)
            } else {
                // Once the window is full, the slot at idx holds the oldest sample: its value
                // leaves the mean at an equal share of 1/windowSize, and its weight leaves
                // weightSum.
                mean = oldMean + (newValue - valueBuffer[idx]) / windowSize
                varSum += (newValue + valueBuffer[idx] - oldMean - mean) * (newValue - valueBuffer[idx])
                weightSum -= weightBuffer[idx]
            }

            valueBuffer = valueBuffer.copyOf().also{ it[idx] = newValue }
            weightBuffer = weightBuffer.copyOf().also{ it[idx] = weight }
            count_.increment()
        }
    }

    override fun finalize(): Pair<Float, Float>? {
        return if (count < 2) null else {
            val variance = varSum / weightSum
            Pair(mean, variance)
        }
    }

    /**
     * Buffers are not cleared. With count back at 0, the warm-up branch never reads them and
     * overwrites every slot before the window phase resumes.
     */
    override fun reset() {
        lock.withLock {
            mean = 0f
            count_.value = 0
            varSum = 0f
            weightSum = 0f
        }
    }
}

/*
 * Tracks mean and variance of 3d vectors by feeding each axis, with the same weight, into its own
 * scalar rolling estimator. Because every update and reset reaches all three, count and the
 * warm-up state are taken from the x estimator alone.
 */
package com.rennorel.engine.math

/**
 * 3d rolling mean/variance estimator
 */
class RollingMeanVarianceEstimator3d(
    windowSize: Int = 10
) : AbstractOnlineMeanVarianceEstimator<Float3> {
    private val xEstimator = RollingMeanVarianceEstimator(windowSize)
    private val yEstimator = RollingMeanVarianceEstimator(windowSize)
    private val zEstimator = RollingMeanVarianceEstimator(windowSize)

    override val count: Int
        get() = xEstimator.count

    override val mean: Float3
        get() = make_float3(xEstimator.mean, yEstimator.mean, zEstimator.mean)

    /**
     * Unlike mean, returns null until at least two samples have been seen, matching when finalize
     * starts reporting.
     */
    fun estimateMean(): Float3? =
        if (xEstimator.count < 2) null
        else make_float3(xEstimator.mean, yEstimator.mean, zEstimator.mean)

    override fun update(newValue: Float3, weight: Float) {
        xEstimator.update(newValue.x, weight)
        yEstimator.update(newValue.y, weight)
        zEstimator.update(newValue.z, weight)
    }

    override fun finalize(): Pair<Float3, Float3>? {
        val xMeanVariance = xEstimator.finalize()
        val yMeanVariance = yEstimator.finalize()
        val zMeanVariance = zEstimator.finalize()
        // Each axis result is non-null only from the second sample on, so a single null yields no
        // result for the vector.
        if (xMeanVariance == null || yMeanVariance == null || zMeanVariance == null) {
            return null
        } else {
            val (xMean, xVar) = xMeanVariance
            val (yMean, yVar) = yMeanVariance
            val (zMean, zVar) = zMeanVariance
            val mean = make_float3(xMean, yMean, zMean)
            val variance = make_float3(xVar, yVar, zVar)
            return Pair(mean, variance)
        }
    }

    override fun reset() {
        xEstimator.reset()
        yEstimator.reset()
        zEstimator.reset()
    }

}

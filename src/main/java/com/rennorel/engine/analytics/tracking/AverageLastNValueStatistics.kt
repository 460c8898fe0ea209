/*
 * Keeps a queue of float values and reports the mean of only the newest maxArraySize of them, so
 * statistics gives a sliding-window average while removeOldest drops values from the front.
 */
package com.rennorel.engine.analytics.tracking

class AverageLastNValueStatistics<TD : ITrackableDetection, TL : ITrackedLocation>(private val maxArraySize: Int = 5) : TrackStatisticsModel<TD, TL> {
    private val values = ArrayDeque<Float>()
    private var valueSum: Float = 0f
    override fun copyOrCreateNew(): TrackStatisticsModel<TD, TL> {
        return AverageLastNValueStatistics(maxArraySize)
    }
    override fun add(motionResult: IMotionResult<TD, TL>) {

    }

    override fun add(value: Float) {
        values.add(value)
        valueSum += value
    }

    override fun removeOldest() {
        if (values.size > 0)
            valueSum -= values.removeFirst()
        else
            valueSum = 0f
    }

    override fun remove(value: Float) {

    }

    override fun remove(smoothTrajectory: List<IMotionResult<TD, TL>>, removedMotionResults: List<IMotionResult<TD, TL>>) {

    }

    override val statistics: Float get() {
        // The mean is computed from the window, not from valueSum: with maxArraySize 5 and values
        // 1 through 7 it averages 3..7 to 5, and an empty queue's NaN is reported as 0.
        val newVal = values.takeLast(maxArraySize).average()
        if (newVal.isInfinite() || newVal.isNaN())
            return 0f
        return newVal.toFloat()
    }
}

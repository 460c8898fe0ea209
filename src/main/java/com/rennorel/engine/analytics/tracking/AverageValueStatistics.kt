/*
 * Keeps a queue of float values with their running sum and reports the mean of everything still
 * queued; add appends at the back and removeOldest takes from the front, keeping the sum in step.
 */
package com.rennorel.engine.analytics.tracking

class AverageValueStatistics<TD : ITrackableDetection, TL : ITrackedLocation> : TrackStatisticsModel<TD, TL> {
    private val values = ArrayDeque<Float>()
    private var valueSum: Float = 0f
    override fun copyOrCreateNew(): TrackStatisticsModel<TD, TL> {
        return AverageValueStatistics()
    }
    override fun add(motionResult: IMotionResult<TD, TL>) {

    }

    override fun add(value: Float) {
        values.add(value)
        valueSum += value
    }

    override fun removeOldest() {
        if(values.size > 0)
            valueSum -= values.removeFirst()
        else
            valueSum = 0f
    }

    override fun remove(value: Float) {

    }

    override fun remove(smoothTrajectory: List<IMotionResult<TD, TL>>, removedMotionResults: List<IMotionResult<TD, TL>>) {

    }

    override val statistics: Float get() {
        if(values.size > 0) {
            // Adding 2, 4 and 6 gives 12 / 3 = 4; after removeOldest the sum is 10 over 2 values,
            // so 5.
            return valueSum / values.size
        } else {
            return 0f
        }
    }
}

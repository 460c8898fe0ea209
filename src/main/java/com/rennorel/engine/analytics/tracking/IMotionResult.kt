/*
 * Describes a motion result ordered by timestamp that scores a detection's motion distance and
 * weights elapsed time linearly.
 */
package com.rennorel.engine.analytics.tracking

// y = mx + b
private const val slope = 15.0f
private const val intercept = 0.5f

interface IMotionResult<TD: ITrackableDetection, TL: ITrackedLocation> : Comparable<IMotionResult<TD, TL>> {
    val timestamp: Double

    val prediction: TL

    fun getMotionDistance(detection: TD, rawDetections: List<TD>): Float

    override fun compareTo(other: IMotionResult<TD, TL>): Int = timestamp.compareTo(other.timestamp)

    /**
     * With deltaT 0.2 this gives 15 * 0.2 + 0.5 = 3.5.
     */
    fun getWeightedTimeFactor(deltaT: Float): Float = slope * deltaT + intercept
}

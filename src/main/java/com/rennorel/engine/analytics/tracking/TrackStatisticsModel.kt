/*
 * Contract for a running track statistic: values or motion results are added and removed, and
 * statistics reports the current value.
 */
package com.rennorel.engine.analytics.tracking

interface TrackStatisticsModel<TD : ITrackableDetection, TL: ITrackedLocation> {
    val statistics : Float
    fun remove(smoothTrajectory: List<IMotionResult<TD, TL>>, removedMotionResults: List<IMotionResult<TD, TL>>)
    fun remove(value: Float)
    fun add(motionResult: IMotionResult<TD, TL>)
    fun add(value: Float)
    fun removeOldest()
    fun copyOrCreateNew() : TrackStatisticsModel<TD, TL>
}

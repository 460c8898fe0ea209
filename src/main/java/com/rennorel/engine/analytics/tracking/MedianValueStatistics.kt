/*
 * Keeps float values in ascending order and reports their middle element as the statistic; the
 * motion-result, trajectory-removal and removeOldest hooks are empty, so only the float add and
 * remove change state.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.core.SortedMutableList
import com.rennorel.engine.core.sortedMutableListOf

class MedianValueStatistics<TD: ITrackableDetection, TL:ITrackedLocation>: TrackStatisticsModel<TD,TL> {
    private val sortedConfidences: SortedMutableList<Float> = sortedMutableListOf({a,b -> a.compareTo(b) })

    override fun copyOrCreateNew(): TrackStatisticsModel<TD, TL> {
        // Starts with an empty set of confidences
        return MedianValueStatistics()
    }

    override fun add(value: Float) {
        sortedConfidences.add(value)
    }

    override fun remove(value: Float) {
        // A value not in the list gives a negative index and is ignored; with duplicates only one
        // copy is removed.
        val index = sortedConfidences.binarySearch(value)
        if(index >= 0) {
            sortedConfidences.removeAt(index)
        }
    }

    override val statistics: Float get() {
        // For size 4 this picks index 2, the upper middle; an empty list gives 0f.
        return if(sortedConfidences.size > 0) sortedConfidences[sortedConfidences.size/2] else 0f
    }

    override fun add(motionResult: IMotionResult<TD, TL>) {

    }

    override fun remove(
        smoothTrajectory: List<IMotionResult<TD, TL>>,
        removedMotionResults: List<IMotionResult<TD, TL>>
    ) {

    }

    override fun removeOldest() {
    }
}

package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.TrackablePosePrediction2d
import com.rennorel.engine.analytics.pose.TrackedPoseLocation2d
import com.rennorel.engine.analytics.tracking.MultiObjectTracker
import com.rennorel.engine.lifecycle.Disposable

/**
 * Thread-local context for pose tracking that holds a pre-initialized MultiObjectTracker.
 * This allows the tracker to be reused across frames without reinitializing it each time,
 * while maintaining thread-safety as each worker thread has its own instance.
 */
data class ThreadLocalPoseTrackingContext(
    val multiObjTracker: MultiObjectTracker<TrackablePosePrediction2d, TrackedPoseLocation2d>,
    val relevantTrackSelectionContext: RelevantTrackSelectionContext
) : Disposable {
    /**
     * Only the tracker is released here. The selection context's filters and track ids are left as
     * they are.
     */
    override fun dispose() {
        multiObjTracker.dispose()
    }
}

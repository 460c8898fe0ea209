/*
 * Owns the tracker stored in the pipeline's thread-local context. Disposing this holder forwards
 * dispose() to that tracker.
 */
package com.rennorel.engine.analytics.objectdetection

import com.rennorel.engine.analytics.tracking.MultiObjectTracker
import com.rennorel.engine.analytics.tracking.TrackableDetection2D
import com.rennorel.engine.lifecycle.Disposable

class MultiObjectTrackingPipelineContext(
    val multiObjTracker: MultiObjectTracker<TrackableDetection2D, TrackedObjectLocation2d>
) : Disposable {
    override fun dispose() {
        multiObjTracker.dispose()
    }
}

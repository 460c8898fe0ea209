/*
 * Bundles what one camera frame needs on its way through pose tracking: the multi-object tracker,
 * the track-selection context, the frame with its processing hint, and whether 2D pose should be
 * triggered afterwards.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.TrackablePosePrediction2d
import com.rennorel.engine.analytics.pose.TrackedPoseLocation2d
import com.rennorel.engine.analytics.tracking.MultiObjectTracker
import com.rennorel.engine.ar.ARCameraContext
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame

/**
 * Being a data class, its equality and copy() involve all seven properties, and copy() keeps the
 * same tracker instance instead of cloning it.
 */
data class PoseTrackingContext(
    val multiObjTracker: MultiObjectTracker<TrackablePosePrediction2d, TrackedPoseLocation2d>,
    val relevantTrackSelectionContext: RelevantTrackSelectionContext,
    val triggerPoseAfterTracking: Boolean,
    val processingHint: FrameProcessingType,
    val frame: CameraFrame,
    override val camera: Camera,
    override val timestamp: Double
) : ARCameraContext {

    /**
     * Pulls the tracker and selection context out of poseTrackingPipelineContext; the other
     * arguments come in a different order than the primary constructor's and are reordered
     * positionally, so both lists must change together.
     */
    constructor(
        poseTrackingPipelineContext: ThreadLocalPoseTrackingContext,
        camera: Camera,
        timestamp: Double,
        triggerPose2dAfterTracking: Boolean,
        processingHint: FrameProcessingType,
        frame: CameraFrame
    ) : this(
        poseTrackingPipelineContext.multiObjTracker,
        poseTrackingPipelineContext.relevantTrackSelectionContext,
        triggerPose2dAfterTracking,
        processingHint,
        frame,
        camera,
        timestamp
    )
}

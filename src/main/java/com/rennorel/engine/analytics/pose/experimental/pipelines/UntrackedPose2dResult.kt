package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.event.Event

/**
 * Untracked 2d pose result of a pipeline stage, together with the frame it was computed from.
 */
internal data class UntrackedPose2dResult(
        /** The 2d keypoint pose result. */
        val pose2dResult: KeyPointPose2dResult,
        /** The parsed frame object. */
        val frame: CameraFrame,
        /** Whether this frame was processed as a preliminary inference. */
        val isPreliminary: Boolean,
        /** Hint that indicates how to handle this frame. */
        val processingHint: FrameProcessingType,
        override val timestamp: Double,
        val processedFullFrame: Boolean = false,
        override val uid: Long = Event.uid()) : Event

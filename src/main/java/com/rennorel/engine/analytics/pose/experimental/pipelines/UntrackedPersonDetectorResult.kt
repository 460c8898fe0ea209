package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.PersonDetectorResult
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.event.Event

/**
 * Untracked person detection event.
 */
data class UntrackedPersonDetectorResult(
    val personDetectorResult: PersonDetectorResult,
    val frame: CameraFrame,
    val isPreliminary: Boolean,
    val processingHint: FrameProcessingType,
    override val timestamp: Double,
    val processedFullFrame: Boolean = true,
    override val uid: Long = Event.uid()
) : Event

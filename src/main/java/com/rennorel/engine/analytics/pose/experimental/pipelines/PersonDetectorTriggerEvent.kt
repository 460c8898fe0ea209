package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.camera.CameraFrame

/**
 * Trigger event for inference on a given camera frame
 *
 * @property frame The frame that was received by the camera
 */
data class PersonDetectorTriggerEvent(
    val frame: CameraFrame,
    val triggerType: Pose2dTriggerType,
    val processingHint: FrameProcessingType,
)

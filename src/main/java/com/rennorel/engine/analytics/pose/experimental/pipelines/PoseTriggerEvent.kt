/*
 * Carries one pose trigger request: the frame, the regions of interest to examine, the trigger
 * kind and the processing hint.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.RegionOfInterest
import com.rennorel.engine.camera.CameraFrame

data class PoseTriggerEvent(
    val frame: CameraFrame,
    val rois: List<RegionOfInterest>,
    val triggerType: Pose2dTriggerType,
    val processingHint: FrameProcessingType
)

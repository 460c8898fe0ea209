package com.rennorel.engine.analytics.pose3d.models

import com.rennorel.engine.analytics.pose3d.KeypointPose3dPostprocessing
import com.rennorel.engine.analytics.pose3d.Pose3dPostProcessor
import com.rennorel.engine.analytics.pose3d.skeleton.MotionetPose3dPostprocessing

/**
 * Only the config matching pose3dModelType must be set; if it is null, the !! throws
 * NullPointerException.
 */
internal fun Pose3dModel.getPostProcessor(): Pose3dPostProcessor {
  return when (pose3dModelType) {
    Pose3dModelType.KeypointPose3d -> KeypointPose3dPostprocessing(pose3dConfig!!)
    Pose3dModelType.MotionetPose3d -> MotionetPose3dPostprocessing(motionetPose3dConfig!!)
  }
}

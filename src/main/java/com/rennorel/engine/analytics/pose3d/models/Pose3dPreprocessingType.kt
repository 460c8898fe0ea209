package com.rennorel.engine.analytics.pose3d.models

/**
 * Pose3dConfig.preprocessingType has no default, so every serialized config must name one.
 */
internal enum class Pose3dPreprocessingType {
  TorsoNormalizeStateful,
  TorsoNormalizeStateless,
  ProjectToImagePlane,
  None
}

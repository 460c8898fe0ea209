/*
 * Lists the input preprocessing modes a Pose3dConfig can request, None among them.
 */
package com.rennorel.engine.analytics.pose3d.models

enum class Pose3dPreprocessingType {
  TorsoNormalizeStateful,
  TorsoNormalizeStateless,
  ProjectToImagePlane,
  None
}

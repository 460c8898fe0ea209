/*
 * Names the two 3D pose model kinds; each selects its own config and post-processor.
 */
package com.rennorel.engine.analytics.pose3d.models

enum class Pose3dModelType {
  KeypointPose3d,
  MotionetPose3d
}

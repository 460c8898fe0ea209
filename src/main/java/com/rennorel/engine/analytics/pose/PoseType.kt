/*
 * Lists the three pose kinds: Pose2d, Pose3d and HandPose.
 */
package com.rennorel.engine.analytics.pose

enum class PoseType {
    Pose2d,
    Pose3d,
    HandPose
}

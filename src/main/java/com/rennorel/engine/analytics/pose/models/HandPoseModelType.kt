/*
 * Enumerates the two hand pose model kinds, each of which selects its own post-processing path.
 */
package com.rennorel.engine.analytics.pose.models

enum class HandPoseModelType {
    CoachHandPose,

    MediaPipeHandPose
}

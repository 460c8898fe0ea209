package com.rennorel.engine.analytics.pose.models

/** Available pose model types */
enum class PoseModelType {
    /**
     * Building a post-processor requires coachPoseConfig for CoachPose and moveNetPoseConfig for
     * MoveNetPose.
     */
    CoachPose,
    MoveNetPose,
}

/*
 * Names the two uses a 2D pose result can be put to.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

enum class Pose2dTriggerType {
    UseResultForTracking,
    SendResultToPoseRoi,
}

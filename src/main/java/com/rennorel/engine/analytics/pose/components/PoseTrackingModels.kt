/*
 * Enumerates the pose tracking model choices as plain constants.
 */
package com.rennorel.engine.analytics.pose.components

@Suppress("Unused")
enum class PoseTrackingModels {
    DISABLED,
    NEAREST_NEIGHBOUR,
    TORSO_NEAREST_NEIGHBOUR,
    DIOU_KALMAN
}

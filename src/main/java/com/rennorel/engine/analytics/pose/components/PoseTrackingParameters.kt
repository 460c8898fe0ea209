/*
 * Category names that group parameters; PoseTrackerModeOverwrite uses CATEGORY_POSE_TRACKING.
 */
package com.rennorel.engine.analytics.pose.components

const val CATEGORY_POSE_TRACK_RELEVANCE = "Pose Tracking Relevance"
const val CATEGORY_POSE_TRACKING = "Pose Tracking"

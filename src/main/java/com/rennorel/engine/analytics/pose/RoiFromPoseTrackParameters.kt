/*
 * Settings for RoiFromPoseTrack: the box source (landmarks or person box), spine alignment and its
 * threshold, tracker settings, and tracker bypass.
 */
package com.rennorel.engine.analytics.pose

public data class RoiFromPoseTrackParameters(
    val alignObjectAxis: Boolean = false,
    val objectAxisAlignmentThreshold: Degree = 0f,
    val boundingBoxTrackerParameters: BoundingBoxTrackerParameters = BoundingBoxTrackerParameters(),
    val usePose: Boolean = true,
    val usePersonBox: Boolean = true,
    val usePersonBoxAsIs: Boolean = false,
)

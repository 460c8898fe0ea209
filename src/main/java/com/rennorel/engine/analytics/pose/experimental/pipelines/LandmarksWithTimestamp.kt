/*
 * Bundles landmarks in pixel units with a Double timestamp as one immutable value.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.posecore.Landmarks

internal data class LandmarksWithTimestamp(
    val landmarksInPixel: Landmarks,
    val timestamp: Double,
)

/*
 * Pairs a set of landmarks with an object index and a height value.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.posecore.Landmarks

internal data class LandmarksWithHeight(
    val landmarks: Landmarks,
    val objectIdx: Int,
    val height: Float,
)

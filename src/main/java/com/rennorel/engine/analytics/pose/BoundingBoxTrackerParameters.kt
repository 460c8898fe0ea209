/*
 * Groups pose bounding-box tracker tuning values, each defaulted so callers override only what
 * they need.
 */
package com.rennorel.engine.analytics.pose

data class BoundingBoxTrackerParameters(
    val maxTimeDiffForPoseRoi: Double = 0.4,
    val scaleAnnealingFactorSmaller: Float = 0.5f,
    val scaleAnnealingFactorLarger: Float = 0.9f,
    val translationAnnealingFactor: Float = 0.8f
)

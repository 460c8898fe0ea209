/*
 * Builds BoundingBoxTrackerParameters from a Pose2DConfig by copying its time-gap limit and three
 * annealing factors one-to-one, with no validation, conversion or defaults applied here.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.BoundingBoxTrackerParameters

fun createBoundingBoxTrackerParameters(config: Pose2DConfig) = BoundingBoxTrackerParameters(
    maxTimeDiffForPoseRoi = config.maxTimeDiffForPoseRoi,
    scaleAnnealingFactorSmaller = config.adaptiveRegionOfInterestScaleAnnealingSmaller,
    scaleAnnealingFactorLarger = config.adaptiveRegionOfInterestScaleAnnealingLarger,
    translationAnnealingFactor = config.adaptiveRegionOfInterestTranslationAnnealingFactor
)

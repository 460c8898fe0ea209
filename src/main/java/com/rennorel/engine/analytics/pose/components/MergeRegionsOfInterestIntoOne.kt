/*
 * Declares a boolean setting, off by default, which its description says merges all per-person
 * regions of interest into one unrotated bounding rectangle for 2D pose inference.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Shares the "Region of Interest" category with MaxNumberOfProcessedPoseRegionsPerFrame, whose
 * value the description names as the cap on merged regions. The description also warns against
 * enabling it with spine-aligned pose models.
 */
object MergeRegionsOfInterestIntoOne : Parameter<Boolean> by parameter(
    title = "Merge pose regions into one",
    description = "The individual regions of interest of each person will be merged together.\n" +
            "That merged roi is defined as the bounding rect of all rois and has a rotation of 0°.\n" +
            "Only the merged roi will be used for pose2d inference.\n" +
            "A maximum of MaxNumberOfProcessedPoseRegionsPerFrame regions get merged into 1.\n" +
            "\n" +
            "Enable this parameter if you expect multiple persons very close to each other.\n" +
            "\n" +
            "Do not enable this if you are using a pose model with spine alignment!",
    defaultValue = false,
    visibility = ParameterVisibility.Internal,
    category = "Region of Interest",
    annotations = listOf(ParameterAnnotation.ExperimentalFeature)
)

/*
 * Declares the time-gap limit for reusing the last pose's region of interest as a Double
 * parameter, default 0.4, by delegating to a single
 * AdaptiveRegionOfInterestMaxTimeDiffForPoseRoiParameter instance.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Unlike the action filter thresholds, this one overrides the constructor defaults with Internal
 * visibility and the "Region of Interest" category.
 */
object AdaptiveRegionOfInterestMaxTimeDiffForPoseRoi : Parameter<Double> by AdaptiveRegionOfInterestMaxTimeDiffForPoseRoiParameter(
    defaultValue = 0.4,
    title = "Maximum difference of time for adaptive RoI",
    description = "If time passed since the last timestamp is larger than this value, the last pose will not be used " +
            "to calculate a refined roi and a re-initialization on the entire image will be applied",
    documentation = "If time passed since the last timestamp is larger than this value, the last pose will not be " +
            "used to calculate a refined roi and a re-initialization on the entire image will be applied",
    visibility = ParameterVisibility.Internal,
    category = "Region of Interest",
)

package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * How long, in seconds, the full frame model keeps seeking poses after the number of tracked poses
 * changed.
 */
object PoseSeekingModeDuration : Parameter<Double> by parameter(
    defaultValue = 1.0,
    title = "Pose seeking mode duration",
    description = "Set the number of seconds the FullFrame model seeks new poses after the number of tracked poses changed.",
    category = "Pose",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature)
)

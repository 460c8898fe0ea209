package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * While seeking poses, the full frame model runs on every n-th frame.
 */
object PoseSeekingModeFrameModulo : Parameter<Int> by parameter(
    defaultValue = 2,
    title = "Pose seeking mode frame modulo",
    description = "While seeking poses, run the FullFrame model on every n-th frame.",
    category = "Pose",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature)
)

package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * A [Parameter] which sets the maximum number of camera frames processed per second.
 * Can be used to tune performance.
 */
object FacialExpressionTargetFPS : Parameter<Int> by parameter(
    defaultValue = 30,
    title = "Target FPS",
    description = "Set maximum allowed processed camera frames per second",
    documentation = "Set maximum allowed processed camera frames per second",
    category = "Generic",
    annotations = listOf(ParameterAnnotation.AdvancedFeature),
    visibility = ParameterVisibility.Public
)

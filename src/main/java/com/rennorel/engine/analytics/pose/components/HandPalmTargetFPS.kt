/*
 * Declares an integer engine parameter that caps how many camera frames per second hand palm
 * processing may handle, with a default of 30.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.parameter

/**
 * It stays publicly visible but is marked as an advanced feature.
 */
object HandPalmTargetFPS:Parameter<Int> by parameter(
    defaultValue = 30,
    title = "Target FPS",
    description = "Set maximum allowed processed camera frames per second",
    documentation = "Set maximum allowed processed camera frames per second",
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.AdvancedFeature)
)

/*
 * Defines a public, advanced integer setting for the most camera frames per second that hand pose
 * processing should handle, with a default of 30.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The object delegates all Parameter behaviour to the instance built here.
 */
internal object HandPoseTargetFPS: Parameter<Int> by parameter(
    title = "Target FPS",
    description = "Set maximum allowed processed camera frames per second",
    defaultValue = 30,
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ParameterAnnotation.AdvancedFeature
    )
)

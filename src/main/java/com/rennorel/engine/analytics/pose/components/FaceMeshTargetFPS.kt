/*
 * Shared Int parameter that caps processed camera frames per second. It delegates every Parameter
 * member to one FaceMeshTargetFPSImpl.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * No constraints are given, so any Int is accepted, and the parameter is marked with the
 * AdvancedFeature annotation.
 */
object FaceMeshTargetFPS : Parameter<Int> by FaceMeshTargetFPSImpl(
    defaultValue = 30,
    title = "Target FPS",
    description = "Set maximum allowed processed camera frames per second",
    documentation = "Set maximum allowed processed camera frames per second",
    constraints = listOf(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ParameterAnnotation.AdvancedFeature
    )
)

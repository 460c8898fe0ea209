/*
 * Declares a singleton integer setting for the face detector's maximum processed frame rate,
 * delegating every Parameter member to the object that the parameter factory builds from these
 * arguments.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The default is 30 and no constraints are given here, so this declaration does not rule out zero
 * or negative values.
 */
object FaceDetectorTargetFPS : Parameter<Int> by parameter(
    defaultValue = 30,
    title = "Target FPS",
    description = "Set maximum allowed processed camera frames per second",
    documentation = "Set maximum allowed processed camera frames per second",
    constraints = emptyList(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.AdvancedFeature),
    serializer = GenericParameterSerializer
)

/*
 * Declares a singleton Int parameter that defaults to 20 and has no constraints. It delegates
 * every Parameter member to one PoseWindowSizeParameter instance.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The delegate is created once, when the object initializes, and every reader shares it.
 */
object PoseWindowSize : Parameter<Int> by PoseWindowSizeParameter(
    defaultValue = 20, title = "Pose window size",
    description = "Pose window size for matching.",
    documentation = "Pose window size for matching.",
    constraints = emptyList(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
)

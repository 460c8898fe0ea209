/*
 * Declares a public Boolean parameter, true by default, that chooses between sending all
 * detections and only the completed ones.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Every Parameter member is forwarded to one BooleanParameterDefault, and constraints and origin
 * take their defaults of an empty list and null.
 */
object SendAllTransitions : Parameter<Boolean> by BooleanParameterDefault(
    defaultValue = true,
    title = "Send all detections",
    documentation = "Send all detections instead of only Completed ones",
    description = "Send all detections instead of only Completed ones",
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
)

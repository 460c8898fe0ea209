package com.rennorel.engine.analytics.soccer.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.collections.emptyList

/** Disregard intersections higher than time threshold. */
object IntersectionTimeThreshold : Parameter<Float> by IntersectionTimeThresholdParameter(
    defaultValue = 0.5f,
    title = "Intersection time threshold",
    description = "Disregard intersections higher than time threshold.",
    documentation = "Disregard intersections higher than time threshold.",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
) {}

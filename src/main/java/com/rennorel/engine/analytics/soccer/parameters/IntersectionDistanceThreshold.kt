package com.rennorel.engine.analytics.soccer.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.collections.emptyList

/** Threshold for point distances to be allowed for intersections in meters. */
object IntersectionDistanceThreshold : Parameter<Float> by IntersectionDistanceThresholdParameter(
    defaultValue = 2f,
    title = "Intersection distance threshold",
    description = " Threshold for point distances to be allowed for intersections in meters.",
    documentation = " Threshold for point distances to be allowed for intersections in meters.",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
) {}

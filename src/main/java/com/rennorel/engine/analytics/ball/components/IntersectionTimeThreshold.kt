/*
 * Declares a singleton Float parameter with a default of 0.5 and forwards every Parameter<Float>
 * member to a single IntersectionTimeThresholdParameter, created when the object initializes.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Because type = null is passed, the type the delegate reports resolves to typeOf<Float>().
 */
object IntersectionTimeThreshold: Parameter<Float> by IntersectionTimeThresholdParameter(
    defaultValue = 0.5f,
    title = "Intersection time threshold",
    description = "Disregard intersections higher than time threshold.",
    documentation = "Disregard intersections higher than time threshold.",
    constraints = listOf(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(),
    serializer = GenericParameterSerializer,
    _id = "IntersectionTimeThreshold"
)

/*
 * Exposes one shared Float parameter with a default value of 2.0 as a Kotlin object. Kotlin
 * interface delegation forwards all of its Parameter members to a single
 * IntersectionDistanceThresholdParameter, which is built when the object is first initialized.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Passing type = null makes the delegate fall back to typeOf<Float>(), and the _id string matches
 * the object's name.
 */
object IntersectionDistanceThreshold: Parameter<Float> by IntersectionDistanceThresholdParameter(
    defaultValue = 2.0f,
    title = "Intersection distance threshold",
    description = "Threshold for point distances to be allowed for intersections in meters.\n" +
            "Points on the trajectory that are further apart than this will be disregarded for finding intersections.",
    documentation = "Threshold for point distances to be allowed for intersections in meters.\n" +
            "Points on the trajectory that are further apart than this will be disregarded for finding intersections.",
    constraints = listOf(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(),
    serializer = GenericParameterSerializer,
    _id = "IntersectionDistanceThreshold"
)

/*
 * Declares a singleton Float setting that forwards every Parameter member to a single
 * PosePresenceShoulderXMinDistParameter. That instance is created when the object first
 * initialises.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The value starts at 0f with no constraints, so nothing here bounds it. _id keeps its null
 * default, and type falls back to Float.
 */
object PosePresenceShoulderXMinDist : Parameter<Float> by PosePresenceShoulderXMinDistParameter(
    defaultValue = 0f,
    title = "Min distance from shoulders to the sides of the screen",
    description = "Minimum distance from shoulders to the sides of the screen to consider the pose valid",
    documentation = "Minimum distance from shoulders to the sides of the screen to consider the pose valid",
    constraints = emptyList(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer
)

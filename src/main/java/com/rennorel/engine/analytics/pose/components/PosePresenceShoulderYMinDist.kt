/*
 * Defines a singleton Float parameter that delegates every Parameter member to one
 * PosePresenceShoulderYMinDistParameter built from the settings below.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * A default of 0.00f with an empty constraints list leaves the value unbounded by the parameter
 * itself; type is omitted, so the parameter class falls back to the Float type.
 */
object PosePresenceShoulderYMinDist: Parameter<Float> by PosePresenceShoulderYMinDistParameter(
    defaultValue = 0.00f,
    title = "Min distance from shoulders to the top/bottom of the screen",
    description = "Minimum distance from shoulders to the top/bottom of the screen to consider the pose valid",
    documentation = "Minimum distance from shoulders to the top/bottom of the screen to consider the pose valid",
    constraints = emptyList(),
    serializer = GenericParameterSerializer,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ParameterAnnotation.ExperimentalFeature
    ),
    _id = null
)

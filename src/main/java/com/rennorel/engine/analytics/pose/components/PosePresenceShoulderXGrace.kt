/*
 * Declares a singleton Float setting. All its Parameter members are forwarded to one
 * PosePresenceShoulderXGraceParameter, which is built once when the object initialises.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The default is 0f and the constraint list is empty, so this declaration sets no range. Leaving
 * out _id and type keeps _id null and makes the type fall back to Float.
 */
object PosePresenceShoulderXGrace : Parameter<Float> by PosePresenceShoulderXGraceParameter(
    defaultValue = 0f,
    title = "Grace distance from shoulders to the sides of the screen",
    description = "Grace distance from shoulders to the sides of the screen to consider the pose valid (used for stricter matching)",
    documentation = "Grace distance from shoulders to the sides of the screen to consider the pose valid (used for stricter matching)",
    constraints = emptyList(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer
)

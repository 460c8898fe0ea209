/*
 * Defines a single Float parameter for the grace distance between the ankles and the screen sides.
 * It defaults to 0f, has an empty constraint list and is marked as an experimental feature.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Every Parameter member is delegated to one PosePresenceAnkleXGraceParameter; type and `_id` are
 * left out, so both use their defaults.
 */
public object PosePresenceAnkleXGrace : Parameter<Float> by PosePresenceAnkleXGraceParameter(
    defaultValue = 0f,
    title = "Grace distance from ankles to the sides of the screen",
    description = "Grace distance from ankles to the sides of the screen to consider the pose valid (used for stricter matching)",
    documentation = "Grace distance from ankles to the sides of the screen to consider the pose valid (used for stricter matching)",
    constraints = listOf(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer
)

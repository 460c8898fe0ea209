/*
 * Defines one shared Float parameter for the grace distance between the ankles and the top or
 * bottom screen edges. It is a singleton that forwards every Parameter member to a single
 * PosePresenceAnkleYGraceImpl, built when the object is first initialized.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The default is 0f, the empty constraint list adds no ParameterConstraint entries, and type =
 * null lets the Impl supply typeOf<Float>().
 */
object PosePresenceAnkleYGrace : Parameter<Float> by PosePresenceAnkleYGraceImpl(
    title = "Grace distance from ankles to the top/bottom of the screen",
    description = "Grace distance from ankles to the top/bottom of the screen to consider the pose valid (used for stricter matching)",
    documentation = "Grace distance from ankles to the top/bottom of the screen to consider the pose valid (used for stricter matching)",
    defaultValue = 0f,
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    id = null
)

/*
 * Defines one shared Float parameter for the minimum distance from the ankles to the top and
 * bottom screen edges. It is a singleton that forwards every Parameter member to a single
 * PosePresenceAnkleYMinDistImpl, built when the object is first initialized.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The empty constraint list adds no ParameterConstraint entries, and type = null lets the Impl
 * fill in typeOf<Float>().
 */
object PosePresenceAnkleYMinDist : Parameter<Float> by PosePresenceAnkleYMinDistImpl(
    title = "Min distance from ankles to the top/bottom of the screen",
    description = "Minimum distance from ankles to the top/bottom of the screen to consider the pose valid",
    documentation = "Minimum distance from ankles to the top/bottom of the screen to consider the pose valid",
    defaultValue = 0f,
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    id = null
)

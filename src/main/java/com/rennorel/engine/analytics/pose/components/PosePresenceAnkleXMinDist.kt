/*
 * Defines one shared Float parameter for the minimum distance from the ankles to the left and
 * right screen edges. It is a singleton that forwards every Parameter member to a single
 * PosePresenceAnkleXMinDistImpl, built when the object is first initialized.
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
object PosePresenceAnkleXMinDist : Parameter<Float> by PosePresenceAnkleXMinDistImpl(
    title = "Min distance from ankles to the sides of the screen",
    description = "Minimum distance from ankles to the sides of the screen to consider the pose valid",
    documentation = "Minimum distance from ankles to the sides of the screen to consider the pose valid",
    defaultValue = 0f,
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    id = null
)

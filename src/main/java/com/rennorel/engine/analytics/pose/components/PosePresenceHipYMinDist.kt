/*
 * Exposes one shared Float parameter for pose presence. The object forwards every Parameter member
 * to a single PosePresenceHipYMinDistParameter, which is built when the object is first
 * initialized.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * With the default at 0f and an empty constraint list, no range is declared here. Any Float is
 * accepted unless checks outside this file apply.
 */
object PosePresenceHipYMinDist : Parameter<Float> by PosePresenceHipYMinDistParameter(
    defaultValue = 0f,
    title = "Min distance from hips to the top/bottom of the screen",
    description = "Minimum distance from hips to the top/bottom of the screen to consider the pose valid",
    documentation = "Minimum distance from hips to the top/bottom of the screen to consider the pose valid",
    constraints = listOf(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    _id = null
)

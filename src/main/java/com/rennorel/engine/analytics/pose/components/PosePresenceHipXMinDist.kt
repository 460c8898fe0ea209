package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Minimum distance from the hip to the sides of the screen
 */
object PosePresenceHipXMinDist : Parameter<Float> by (PosePresenceHipXMinDistParameter(
    0f,
    "Min distance from hips to the sides of the screen",
    "Minimum distance from hips to the sides of the screen to consider the pose valid",
    "Minimum distance from hips to the sides of the screen to consider the pose valid",
    emptyList(),
    null,
    "Generic",
    ParameterVisibility.Public,
    listOf(ParameterAnnotation.ExperimentalFeature),
    GenericParameterSerializer,
    null,
))

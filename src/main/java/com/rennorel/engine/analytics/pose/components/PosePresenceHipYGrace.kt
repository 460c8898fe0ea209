package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * How much to allow the hip to be to the top/bottom of the screen
 */
object PosePresenceHipYGrace : Parameter<Float> by (PosePresenceHipYGraceParameter(
    0f,
    "Grace distance from hips to the top/bottom of the screen",
    "Grace distance from hips to the top/bottom of the screen to consider the pose valid (used for stricter matching)",
    "Grace distance from hips to the top/bottom of the screen to consider the pose valid (used for stricter matching)",
    emptyList(),
    null,
    "Generic",
    ParameterVisibility.Public,
    listOf(ParameterAnnotation.ExperimentalFeature),
    GenericParameterSerializer,
    null,
))

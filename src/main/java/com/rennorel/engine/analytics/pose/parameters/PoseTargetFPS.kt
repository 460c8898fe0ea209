/*
 * Exposes the frame-rate limit for pose analytics as one shared singleton parameter, with every
 * property fixed at construction.
 */
package com.rennorel.engine.analytics.pose.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Kotlin delegation forwards all Parameter<Int> members to this instance, which uses 30 as the
 * default value.
 */
object PoseTargetFPS : Parameter<Int> by PoseTargetFPSParameter(
    defaultValue = 30,
    title = "Target FPS for pose related analytics",
    description = "Set maximum allowed processed frames per second",
    documentation = "Set maximum allowed processed frames per second",
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    _id = null
)

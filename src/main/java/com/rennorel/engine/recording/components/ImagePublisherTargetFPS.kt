/*
 * Defines the target frame-rate setting as a singleton forwarding to one
 * ImagePublisherTargetFPSParameter, defaulting to 30 with an experimental annotation.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Passing null for type makes the parameter class fall back to the Int KType, and the empty
 * constraint list attaches no range check at this level.
 */
object ImagePublisherTargetFPS : Parameter<Int> by ImagePublisherTargetFPSParameter(
    defaultValue = 30,
    title = "Image publisher Target FPS",
    description = "Set maximum allowed processed iamge frames per second",
    documentation = "Set maximum allowed processed iamge frames per second",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ParameterAnnotation.ExperimentalFeature,
    ),
    serializer = GenericParameterSerializer,
    _id = null,
)

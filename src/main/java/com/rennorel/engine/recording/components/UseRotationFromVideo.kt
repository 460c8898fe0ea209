package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

// Parameter<Boolean>
object UseRotationFromVideo : Parameter<Boolean> by UseRotationFromVideoParameter(
    defaultValue = true,
    title = "Use rotation from video",
    description = "Use rotation from video metadata",
    documentation = "Use rotation from video metadata",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    _id = null,
)

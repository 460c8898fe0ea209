package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

// Parameter<Boolean>
object IsMirroredVideo : Parameter<Boolean> by IsMirroredVideoParameter(
    defaultValue = false,
    title = "Whether video is mirrored or not",
    description = "While decoding, mirrored or un-mirrored image is generated",
    documentation = "While decoding, mirrored or un-mirrored image is generated",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    _id = null,
)

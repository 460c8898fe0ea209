package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

// Parameter<String>
object RecordingIdentifier : Parameter<String> by RecordingIdentifierParameter(
    defaultValue = "component_" + Clock.System.now().toLocalDateTime(TimeZone.UTC).toString(),
    title = "RecordingIdentifier",
    description = "String to identify the recording folder",
    documentation = "String to identify the recording folder",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
)

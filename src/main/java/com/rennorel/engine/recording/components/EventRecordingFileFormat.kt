/*
 * Declares the parameter that picks the format for the generated event log. The object forwards
 * every Parameter member to one EventRecordingFormatParameter built when the object is first
 * initialized, with JSON as the default and a constraint listing the allowed formats.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

object EventRecordingFileFormat : Parameter<EventRecordingFormat> by (EventRecordingFormatParameter(
    title = "EventRecordingFileFormat",
    description = "Event log is generated with this format",
    documentation = "Event log is generated with this format",
    defaultValue = EventRecordingFormat.JSON,
    category = "Generic",
    constraints = mutableListOf(AllowedValueConstraint(EventRecordingFormat.values().toList())),
    visibility = ParameterVisibility.Public,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
)
        )

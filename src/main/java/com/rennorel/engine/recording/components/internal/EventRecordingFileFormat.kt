/*
 * Publishes the shared parameter that chooses the event log format. It defaults to JSON and
 * delegates all Parameter members to one EventRecordingFileFormatParameter instance.
 */
package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

object EventRecordingFileFormat: Parameter<EventRecordingFormat> by EventRecordingFileFormatParameter(
        defaultValue = EventRecordingFormat.JSON,
        title = "EventRecordingFileFormat",
        description = "Event log is generated with this format",
        documentation = "Event log is generated with this format",
        constraints = listOf(
                AllowedValueConstraint(
                    EventRecordingFormat.values().toList()
                )
        ),
        category = "Generic",
        visibility = ParameterVisibility.Public,
        id = null,
        annotations = listOf(),
        serializer = GenericParameterSerializer
)

/*
 * Declares the recording-identifier parameter; its default is the UTC date-time at the moment this
 * object is first initialised, so it is computed once per process, not once per recording.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.Parameter
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

public object VideoRecordingIdentifier : Parameter<String> by VideoRecordingIdentifierParameter(
    defaultValue = "component_${Clock.System.now().toLocalDateTime(TimeZone.UTC)}",
    title = "RecordingIdentifier",
    description = "String to identify the recording folder",
    documentation = "String to identify the recording folder"
)

/*
 * Declares the recording folder identifier, a String parameter whose members are forwarded to one
 * RecordingIdentifierParameter.
 */
package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.runtime.parameter.Parameter
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object RecordingIdentifier : Parameter<String> by RecordingIdentifierParameter(
    _base = "component_" + Clock.System.now().toLocalDateTime(TimeZone.UTC),
    _category = "Generic",
    _title = "RecordingIdentifier",
    _description = "String to identify the recording folder"
)

/*
 * Holds what an event recording captures and where it is written: identifier, format, output
 * directory, file name, the public event classes to record, and flags for frame data, metadata,
 * commands, fulfillments and the activity log. Path and file name derive from earlier parameters.
 * For identifier "run1" and format JSON, recordingPath is defaultBaseDirectory followed by
 * "/run1", and fileName is "event_recording.json".
 */
package com.rennorel.engine.recording.extension

import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.activity.extension.RecordingRuntimeExtension
import com.rennorel.engine.event.PublicEvent
import kotlin.reflect.KClass

/**
 * Defaults are evaluated in parameter order, so recordingPath and fileName can use identifier and
 * format.
 */
data class EventRecordingOptions(
    val identifier: String,
    val format: EventRecordingFormat,
    val recordingPath: String = "${RecordingRuntimeExtension.defaultBaseDirectory}/$identifier",
    val fileName: String = "event_recording.${format.name.lowercase()}",
    val recordPublicEventClasses: List<KClass<out PublicEvent>> = emptyList(),
    val recordFrameData: Boolean = true,
    val recordMetadata: Boolean = true,
    val recordCommands: Boolean = true,
    val recordRequirementFulfillments: Boolean = true,
    val disableActivityLog: Boolean = false
) {
    /**
     * Fills the event classes by mapping each of activitySpec.producedEvents() to its type; every
     * other field keeps the primary default. A call with just these three arguments resolves here
     * rather than to the next constructor, because Kotlin prefers the candidate that needs no
     * default values.
     */
    constructor(
        identifier: String,
        format: EventRecordingFormat,
        activitySpec: ActivitySpec<*>
    ) : this(
        identifier = identifier,
        format = format,
        recordPublicEventClasses = activitySpec.producedEvents().map { it.type }
    )

    /**
     * Repeats the primary constructor's defaults for path and file name, so any change to them
     * must be made in both places.
     */
    constructor(
        identifier: String,
        format: EventRecordingFormat,
        activitySpec: ActivitySpec<*>,
        recordingPath: String = "${RecordingRuntimeExtension.defaultBaseDirectory}/$identifier",
        fileName: String = "event_recording.${format.name.lowercase()}",
        recordFrameData: Boolean = true,
        recordMetadata: Boolean = true,
        recordCommands: Boolean = true,
        recordRequirementFulfillments: Boolean = true,
        disableActivityLog: Boolean = false
    ) : this(
        identifier = identifier,
        format = format,
        recordPublicEventClasses = activitySpec.producedEvents().map { it.type },
        recordingPath = recordingPath,
        fileName = fileName,
        recordFrameData = recordFrameData,
        recordMetadata = recordMetadata,
        recordCommands = recordCommands,
        recordRequirementFulfillments = recordRequirementFulfillments,
        disableActivityLog = disableActivityLog
    )
}

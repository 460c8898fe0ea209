package com.rennorel.engine.recording.components

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.runtime.parameter.parameter

/**
 * @property events The events to be recorded
 * @property identifier The identifier of the recording
 * @property baseDirectory The directory path that contains all recordings
 * @property eventFileName The file name of events recording
 * @property eventRecordingFormat The format for recording the data
 */
class EventRecordingComponentConfig(
        events: List<PublicEventSpec<out PublicEvent>> = emptyList()
) : ComponentConfig() {

    val events by parameter(Events, events)

    var identifier: String by parameter(RecordingIdentifier)

    var baseDirectory: String by parameter(BaseDirectory)

    var eventFileName: String by parameter(EventFileName)

    var eventRecordingFormat: EventRecordingFormat by parameter(EventRecordingFileFormat)

    /**
     * Spaces are replaced in both parts. For example, base "my recs" with identifier "run 1" gives
     * "my_recs/run_1".
     */
    val recordingDirectory: String
        get() = "$baseDirectory/$identifier".replace(" ", "_")

    /**
     * The format name is lowercased as the extension, so a file name "events" with a format named
     * CSV gives "events.csv".
     */
    val eventFileNameWithExtension
        get() = "$eventFileName.${eventRecordingFormat.name.lowercase()}"

    /**
     * Spaces in the file name are kept here. Only the directory part has spaces replaced.
     */
    val fullRecordingPath: String
        get() = "$recordingDirectory/$eventFileNameWithExtension"
}

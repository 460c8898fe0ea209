/*
 * Holds the settings for unit-test recording: switches for event, video and log recording, an
 * identifier, a directory and file names, the event format and a serializers module, each read and
 * written through a delegate that parameter builds from a Parameter object.
 */
package com.rennorel.engine.recording.components.internal

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.runtime.parameter.parameter
import kotlin.reflect.KClass

/**
 * The default eventListProvider returns its input list unchanged, so every event class given to it
 * is kept.
 */
class UnitTestRecordingComponentConfig(
        val eventListProvider: (List<KClass<out PublicEvent>>) -> List<KClass<out PublicEvent>> ={it}
) : ComponentConfig() {
    /*
    Flags each type of recordings
     */
    var enableEventRecording: Boolean by parameter(EnableEventRecording)
    var enableVideoRecording: Boolean by parameter(EnableVideoRecording)
    var enableLogRecording: Boolean by parameter(EnableLogRecording)

    var identifier: String by parameter(RecordingIdentifier)

    var baseDirectory: String by parameter(BaseDirectory)
    var eventFileName: String by parameter(EventFileName)
    var videoFileName: String by parameter(VideoFileName)
    var logFileName: String by parameter(LogFileName)

    /*
    Format of the event recordings
     */
    var eventRecordingFormat: EventRecordingFormat by parameter(EventRecordingFileFormat)

    var serializersModule: kotlinx.serialization.modules.SerializersModule by parameter(SerializersModule)
}

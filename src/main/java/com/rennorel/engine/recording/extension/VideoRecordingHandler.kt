/*
 * Binds one recording to this object's life. Construction sets up metadata, starts the recorder
 * and reports the file name, and dispose stops the recorder.
 */
package com.rennorel.engine.recording.extension

import com.rennorel.engine.activity.ActivityRuntimeExtension
import com.rennorel.engine.ar.VideoRecorder
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.lifecycle.Disposable

/**
 * Records the video of [videoRecorder] to "<recordingBaseName>.mp4" in [recordingDirectory] until disposed, and reports
 * the file to [onNewVideoFile]. With an [EventRecordingExtension] among [extensions], the recorder publishes each
 * frame's metadata on [bus], where that extension records it.
 */
internal class VideoRecordingHandler(
    private val videoRecorder: VideoRecorder,
    recordingDirectory: String,
    recordingBaseName: String,
    bus: TypeDispatcher,
    extensions: List<ActivityRuntimeExtension>,
    onNewVideoFile: (String) -> Unit,
) : Disposable {

    init {
        // Metadata is set up only when event recording is registered, and before startRecording,
        // so it is in place when recording begins.
        if (extensions.any { it is EventRecordingExtension }) {
            videoRecorder.configureFrameMetadata(bus)
        }
        val fileName = "$recordingBaseName.mp4"
        videoRecorder.startRecording(recordingDirectory, fileName)
        // Only the bare file name is reported, after startRecording has returned; if
        // startRecording throws, nothing is reported.
        onNewVideoFile(fileName)
    }

    override fun dispose() {
        videoRecorder.stopRecording()
    }
}

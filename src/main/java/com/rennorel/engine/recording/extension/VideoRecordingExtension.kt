/*
 * Sets up video recording for an activity from whichever augmented reality or camera source its
 * fulfillments supply, and tracks the files it produces. configure picks the source, wraps it in
 * an H264 VideoRecorder and passes it to a VideoRecordingHandler along with the bus, the
 * extensions and a callback. Each file name the handler reports through that callback is added to
 * a list, which recordingFileNames returns as a copy. onFinish and dispose release the handler.
 */
package com.rennorel.engine.recording.extension

import com.rennorel.engine.activity.Activity
import com.rennorel.engine.activity.ActivityParameterSet
import com.rennorel.engine.activity.ActivityRuntimeExtension
import com.rennorel.engine.activity.ActivitySpec
import com.rennorel.engine.activity.Fulfillments
import com.rennorel.engine.activity.extension.RecordingRuntimeExtension
import com.rennorel.engine.ar.AugmentedRealitySource
import com.rennorel.engine.ar.VideoCodec
import com.rennorel.engine.ar.VideoRecorder
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.logging.NamedLogger

/**
 * Optional utility [ActivityRuntimeExtension] that configures video recording for the activity.
 *
 * Video recording stores the device camera feed or Augmented Reality rendering output in a video file.
 *
 * @property identifier Unique identifier for this [VideoRecordingExtension].
 */
class VideoRecordingExtension(identifier: String) : RecordingRuntimeExtension(identifier) {
    /**
     * Null until configure finds a source, and null again after dispose.
     */
    private var videoHandler: VideoRecordingHandler? = null
    private val recordingBaseName = "activity_recording"
    /**
     * Filled only by onNewVideoFile. The getter returns a copy, so callers cannot change this
     * list.
     */
    private val internalRecordingFileNames: MutableList<String> = mutableListOf()

    override val recordingFileNames: List<String>
        get() { return internalRecordingFileNames.toList() }

    override fun <P : ActivityParameterSet> configure(
        activitySpec: ActivitySpec<P>,
        activity: Activity<P>,
        parameters: P,
        fulfillments: Fulfillments,
        extensions: List<ActivityRuntimeExtension>,
        bus: TypeDispatcher
    ) {
        val dynamicAugmentedRealityRequirement: AugmentedRealitySource? = fulfillments.getValueBy(AugmentedRealitySource::class)
        val dynamicCameraRequirement: VideoSource? = fulfillments.getValueBy(VideoSource::class)
        // The augmented reality source wins when both are fulfilled, and both use H264.
        val videoSource = if (dynamicAugmentedRealityRequirement != null) VideoRecorder(dynamicAugmentedRealityRequirement, VideoCodec.H264)
            else if (dynamicCameraRequirement != null) VideoRecorder(dynamicCameraRequirement, VideoCodec.H264)
            else null

        // With no source, configure logs a warning and returns without a handler, so no video is
        // recorded.
        if (videoSource == null) {
            logger.warn("Could not construct video recorder. No source requirement found.")
            return
        }

        // The handler reports each new file through onNewVideoFile, and every file shares
        // recordingBaseName.
        videoHandler = VideoRecordingHandler(videoSource, recordingDirectory, recordingBaseName, bus, extensions, this::onNewVideoFile)
    }

    override fun onFinish() {
        dispose()
    }

    /**
     * Setting the field to null after dispose makes a repeat call do nothing.
     */
    override fun dispose() {
        videoHandler?.dispose()
        videoHandler = null
    }

    private fun onNewVideoFile(filename: String) {
        internalRecordingFileNames += filename
    }

    companion object {
        /**
         * A named class always has a simpleName, so the non-null assertion holds.
         */
        private val logger = NamedLogger(VideoRecordingExtension::class.simpleName!!)
    }
}

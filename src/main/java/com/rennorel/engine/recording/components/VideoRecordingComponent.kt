/*
 * Runs video recording as an engine component. start stores the bus and config, then builds a
 * VideoRecorder from whichever AR or camera source the loaded components expose, starts it, and
 * publishes activity metadata on the bus. stop halts the recorder only while the started flag is
 * set, clears that flag and resets the global log handler. The flag is what keeps stop from
 * reaching the bus and recorder when no recording was set up.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.activity.ActivityRuntime
import com.rennorel.engine.activity.internal.ActivityMetadata
import com.rennorel.engine.activity.internal.prepareActivityMetadata
import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.ar.VideoCodec
import com.rennorel.engine.ar.VideoRecorder
import com.rennorel.engine.ar.components.ARPublisher
import com.rennorel.engine.ar.components.ARPublisherConfig
import com.rennorel.engine.camera.components.CameraPublisher
import com.rennorel.engine.camera.components.CameraPublisherConfig
import com.rennorel.engine.components.Component
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.collections.CopyOnWriteMutableMap
import com.rennorel.engine.concurrent.property.lateInitThreadSafe
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.logging.LogCatHandler
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.logging.Logging

@ExperimentalCoachAPI
public object VideoRecordingComponent : Component<VideoRecordingComponentConfig>() {
    /**
     * Set only in start; the bus also carries the metadata event and, in stop, the unsubscribe
     * calls.
     */
    private var bus by lateInitThreadSafe<TypeDispatcher>()
    private var config by lateInitThreadSafe<VideoRecordingComponentConfig>()
    private var videoRecorder by lateInitThreadSafe<VideoRecorder>()

    private val logger = Logger("VideoRecordingComponent")
    private val busSubscriptions = CopyOnWriteMutableMap<String, MutableList<Long>>()

    /**
     * Guards stop so the recorder is stopped at most once per start; it is raised in
     * startVideoRecording before the recorder is built.
     */
    private var isVideoRecordingStarted by threadSafe(false)

    override fun instantiateConfig(): VideoRecordingComponentConfig = VideoRecordingComponentConfig()

    /**
     * Order matters: startVideoRecording reads both config and bus, so they are assigned first.
     */
    override fun start(bus: TypeDispatcher, config: VideoRecordingComponentConfig) {
        this.bus = bus
        this.config = config
        startVideoRecording()
    }

    override fun stop() {
        logger.info { "Recording component stopped" }
        if (isVideoRecordingStarted) {
            busSubscriptions.values.flatten().forEach(bus::unsubscribe)
            busSubscriptions.clear()

            videoRecorder.stopRecording()
        }

        // Cleared even when recording never started, so a repeated stop skips the recorder.
        isVideoRecordingStarted = false
        Logging.logHandler = LogCatHandler
    }

    private fun startVideoRecording() {
        val videoFileNameWithExtension = config.videoFileNameWithExtension
        val recordingDirectory = config.recordingDirectory

        isVideoRecordingStarted = true

        // Components are matched by spec identifier; the safe cast gives null when the config has
        // another type, which counts as no source.
        val arPublisher = ActivityRuntime.loadedComponents.firstOrNull { it.component.spec.identifier == ARPublisher.identifier }
        val arPublisherConfig = arPublisher?.config as? ARPublisherConfig
        val source = arPublisherConfig?.arSource

        val cameraPublisher = ActivityRuntime.loadedComponents.firstOrNull { it.component.spec.identifier == CameraPublisher.identifier }
        val cameraPublisherConfig = cameraPublisher?.config as? CameraPublisherConfig
        val camera = cameraPublisherConfig?.cameraSource

        // The AR source takes precedence over the camera source.
        videoRecorder = source?.let { VideoRecorder(it, VideoCodec.H264) }
            ?: camera?.let { VideoRecorder(it, VideoCodec.H264) }
            ?: error("Can't start recording without Camera or ARPublisher loaded")
        // With baseDirectory "/data/rec", identifier "run 1" and videoFileName "clip", this
        // records into "/data/rec/run_1" as "clip.mp4".
        videoRecorder.startRecording(recordingDirectory, videoFileNameWithExtension)
        logger.info { "Event recording started in file: $videoFileNameWithExtension at path: ${config.fullRecordingPath}" }

        val metadata = prepareActivityMetadata()
        bus.publish(ActivityMetadata::class, metadata)
    }
}

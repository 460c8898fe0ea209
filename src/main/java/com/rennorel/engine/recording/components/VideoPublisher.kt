/*
 * Decodes a video file into CameraFrame events and publishes them on the TypeDispatcher cached by
 * start, so publishFrames does nothing until start has run. When an event recording path is set,
 * the JSON recording is read lazily into a sequence of ARFrameMeta, and each entry is handed to
 * the decoder to get the next frame. Without a recording, the decoder is simply drained until it
 * reports finished. Each frame goes out with a matching FrameMeta, the bus is awaited idle, and
 * then the frame is released.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.ar.internal.ARFrameMeta
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.io.AssetLoader
import com.rennorel.engine.io.fileHandle
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.recording.IgnoreInvalidRecords
import com.rennorel.engine.recording.Recording
import com.rennorel.engine.recording.extension.EventRecordingFormat
import com.rennorel.engine.recording.internal.Codec
import com.rennorel.engine.recording.replay.VideoDecoder
import com.rennorel.engine.recording.replay.VideoDecoderConfig
import com.rennorel.engine.recording.serialization.serializersModule
import java.io.IOException

/**
 * Publishes video frames from a video decoded into sequence of images as a [CameraFrame] event.
 *
 */
@InternalCoachAPI
public object VideoPublisher : Component<VideoPublisherConfig>() {
    override val category: String = "Core"
    override val title: String = "Video Publisher"
    override val description: String =
        "Video publisher decodes the video into images and publishes them as a CameraFrame."
    override val useCase: String =
        "Used for analyzing the behaviour of analytics by sending then determined input."
    override val limitations: String = ""

    private val logger = Logger("VideoReplaySource")


    /**
     * Both fields are written by start and read by publishFrames; until start runs, the bus is
     * null.
     */
    private var config by threadSafe(VideoPublisherConfig())

    private var bus by threadSafe<TypeDispatcher?>(null)

    override fun produces(): ProducedEvents {
        return ProducedEvents(listOf(ProducedEventDescriptor(CameraFrame)))
    }

    /**
     * No pipelines are built; frames reach the bus only through publishFrames.
     */
    override fun pipelinesFor(
        bus: TypeDispatcher,
        config: VideoPublisherConfig
    ): List<Pipeline> = emptyList()

    override fun instantiateConfig(): VideoPublisherConfig = VideoPublisherConfig()

    // Cache the bus instance in the start function
    override fun start(bus: TypeDispatcher, config: VideoPublisherConfig) {
        this@VideoPublisher.bus = bus
        this@VideoPublisher.config = config
        super.start(bus, config)
    }

    @Throws(IOException::class, InterruptedException::class)
    fun publishFrames() {
        // Uses the config from the most recent start, and a null bus makes this call a no-op.
        bus?.let { publishFrames(config, it) }
    }

    @Throws(IOException::class, InterruptedException::class)
    private fun publishFrames(config: VideoPublisherConfig, bus: TypeDispatcher) {
        val decoderConfig = VideoDecoderConfig(
            videoSource = config.videoFilePath,
            forcedVideoRotationTo = if (config.useRotationFromVideo) null else config.customVideoRotation,
            isMirroredVideo = config.isMirroredVideo
        )
        decodeAndPublish(config, decoderConfig, bus)
    }

    @Throws(IOException::class, InterruptedException::class)
    private fun decodeAndPublish(
        config: VideoPublisherConfig,
        videoDecoderConfig: VideoDecoderConfig,
        bus: TypeDispatcher,
    ) {
        var count = 0;
        val decoder = VideoDecoder(videoDecoderConfig)
        // This is null when eventRecordingFilePath is empty, which selects the plain drain loop
        // below.
        val sequenceOfARFrameMeta = framesFromRecording(config)

        if (sequenceOfARFrameMeta != null) {
            for (frameMeta in sequenceOfARFrameMeta) {
                // The loop stops at whichever runs out first, the recording's entries or the
                // decoded video.
                if (decoder.isFinished) break
                val nextFrame = decoder.nextFrame(frameMeta)
                logger.info { "About to publish frame number ${count++}" }
                // A null frame is skipped, but its meta entry is still used up, so the next entry
                // gets the next frame.
                if (nextFrame != null) {
                    publishFrame(nextFrame, bus)
                }
            }
        } else {
            while (!decoder.isFinished) {
                val frame = decoder.nextFrame()
                if (frame != null) {
                    publishFrame(frame, bus)
                }
            }
        }
    }

    private fun publishFrame(
        frame: CameraFrame,
        bus: TypeDispatcher,
    ) {
        bus.publish(CameraFrame::class, frame)
        // Carries only the frame's timestamp, camera and rotation as a separate event.
        val publicMeta = FrameMeta(frame.timestamp, frame.camera, frame.rotation)
        bus.publish(FrameMeta::class, publicMeta)
        // The frame is released only after waitUntilIdle returns, so calling release earlier could
        // free it while published events are still pending.
        bus.waitUntilIdle()
        frame.release()
    }


    private fun framesFromRecording(config: VideoPublisherConfig): Sequence<ARFrameMeta>? {
        // For example, with path "" this returns null, and with any non-empty path a Recording
        // over that file is built.
        if (config.eventRecordingFilePath.isEmpty().not()) {
            return Recording(
                fileContentProvider = {
                    val fileHandle = AssetLoader.fileHandle(config.eventRecordingFilePath)
                    generateSequence {
                        // Lines are read one at a time on demand; the first null from readLine
                        // closes the file and also ends the sequence.
                        fileHandle.readLine().also {
                            if (it == null)
                                fileHandle.close()
                        }
                    }
                },
                codec = Codec.buildFor(
                    format = EventRecordingFormat.JSON,
                    serializersModule = serializersModule
                ),
                invalidRecordHandler = IgnoreInvalidRecords
            )
                .frames
        }
        return null
    }

}

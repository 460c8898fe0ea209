/*
 * Holds the settings VideoPublisher reads to decode and publish a video, each backed by a runtime
 * parameter with a default.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.runtime.parameter.parameter

public class VideoPublisherConfig(
    videoFilePath: String = "",
    eventRecordingFilePath: String = "",
    targetFps: Int = VideoPublisherTargetFPS.defaultValue
) : ComponentConfig() {
    /**
     * Indicate the video file path for the decoder
     *
     */
    public var videoFilePath: String by parameter(
        VideoFilePath,
        videoFilePath
    )
    /**
     * When left empty, no recording is read and VideoPublisher decodes the whole video without
     * pacing.
     */
    public var eventRecordingFilePath: String by parameter(EventRecordingFilePath, eventRecordingFilePath)

    public var targetFps: Int by parameter(
        VideoPublisherTargetFPS,
        targetFps,
    )
    /**
     * When true, customVideoRotation is not passed to the decoder.
     */
    public var useRotationFromVideo: Boolean by parameter(UseRotationFromVideo)

    public var customVideoRotation: Rotation by parameter(
        VideoPublisherSensorRotation
    )

    /**
     * Not read anywhere in VideoPublisher's decoding path.
     */
    public var lensFacing: Camera.LensFacing by parameter(
        VideoPublisherLensFacing
    )

    public var isMirroredVideo: Boolean by parameter(
        IsMirroredVideo
    )
}

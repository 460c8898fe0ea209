package com.rennorel.engine.recording.replay

/**
 * Configuration for replaying a video as camera frame source.
 *
 * @property videoDecoderConfig The configuration for decoding the video file.
 * @property frameRate The recorded frame rate of the video file.
 * @property targetFrameRate The target frame rate for replaying frames.
 * @property useEmbeddedARFrameMeta Whether to use embedded [ARFrameMeta] from the video file.
 * @property autoReleaseFrame Whether to automatically release the frames after sending them to the delegates.
 */
data class ReplayVideoConfig(
    val videoDecoderConfig: VideoDecoderConfig,
    val frameRate: Int = 30,
    val targetFrameRate: Int = frameRate,
    val useEmbeddedARFrameMeta: Boolean = false,
    val autoReleaseFrame: Boolean = false,
)

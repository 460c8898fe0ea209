/*
 * Bundles decoder settings as a data class, which gives value equality and copy(). Only
 * initialTimestamp is mutable. Its default is read from the monotonic clock each time an instance
 * is built without it.
 */
package com.rennorel.engine.recording.replay

import com.rennorel.engine.camera.Camera.LensFacing
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.time.monotonicTimeFraction

public data class VideoDecoderConfig(
    val videoSource: String,
    val maxImagesCount: Int = 5,
    val withStrictMode: Boolean = true,
    val withFrameDelay: Long = 0L,
    val forcedVideoRotationTo: Rotation? = null,
    val lensFacing: LensFacing = LensFacing.BACK,
    val isMirroredVideo: Boolean = false,
    var initialTimestamp: Double = monotonicTimeFraction(),
    val useVideoMetadata: Boolean = false,
)

package com.rennorel.engine.recording.replay

import com.rennorel.engine.ar.internal.ARFrameMeta
import com.rennorel.engine.camera.CameraFrame
import java.io.IOException

/**
 * Interface that provides camera ReplaySource frames for replay.
 */
interface ReplaySource {

    /**
     * Prepare the replay video source with optional frame rate adjustment.
     */
    @Throws(IOException::class)
    fun prepare(replayVideoConfig: ReplayVideoConfig)

    /**
     * Check if the next frame is available for replay.
     */
    fun isFrameAvailable(): Boolean

    /**
     * Load the next frame for replay.
     */
    fun nextFrame(): CameraFrame?

    /**
     * Load the next frame for replay given a [ARFrameMeta].
     */
    @Throws(InterruptedException::class)
    fun nextFrame(frameMeta: ARFrameMeta?): CameraFrame?

    /**
     * Stop the replay source.
     */
    fun stop()

    /**
     * Publish a frame of [CameraFrame].
     */
    fun publishFrame(cameraFrame: CameraFrame)
}

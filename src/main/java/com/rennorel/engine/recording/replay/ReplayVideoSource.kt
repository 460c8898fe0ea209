/*
 * Replays a decoded video as a live camera and AR frame source. prepare builds the VideoDecoder
 * and sets the frame-thinning factor. The reference frame supplies the camera, rotation and base
 * timestamp. publishFrame(timestamp) turns these into an ARFrameMeta, asks the decoder for the
 * matching CameraFrame, and passes it to publishFrame(CameraFrame). That method keeps every
 * skipFrameFactor-th frame and fans it out to both delegate lists. Call prepare before publishing,
 * since skipFrameFactor is 0 until then.
 */
package com.rennorel.engine.recording.replay

import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.AugmentedRealitySource
import com.rennorel.engine.ar.SessionDelegate
import com.rennorel.engine.ar.internal.ARFrameMeta
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.Camera.LensFacing
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.camera.VideoSourceDelegate
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.time.monotonicTimeFraction
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

public open class ReplayVideoSource : ReplaySource, AugmentedRealitySource, VideoSource, Disposable {
    public companion object {
        private val logger = Logger("ReplayVideoSource")

        /**
         * With no image dimension, the camera gets a fixed placeholder size and no estimated
         * intrinsics. Rotation always mirrors sensorRotation, and floorY is always 0. The default
         * timestamp is read from the clock on each call.
         */
        private fun createFrameMeta(
            timestamp: Double = monotonicTimeFraction(),
            sensorRotation: Rotation = Rotation.Rotate0Degree,
            lensFacing: LensFacing = LensFacing.BACK,
            imageDimension: ImageDimension? = null
        ) = FrameMeta(
            timestamp = timestamp,
            camera = if (imageDimension == null) {
                // if no image dimensions - setup senseless camera data
                Camera(
                    imageDimension = ImageDimension(42, 42),
                    sensorRotation = sensorRotation,
                    lensFacing = lensFacing
                )
            } else {
                // estimate intrinsics matrix
                Camera(
                    intrinsicsMatrix = Camera.estimateIntrinsicsMatrix(imageDimension),
                    imageDimension = imageDimension,
                    sensorRotation = sensorRotation,
                    lensFacing = lensFacing
                )
            },
            rotation = sensorRotation,
            floorY = 0f
        )
    }

    /**
     * Counts every frame given to publishFrame(CameraFrame), skipped ones included. It is also the
     * step count for extrapolated timestamps, so writing it from outside shifts later timestamps.
     */
    public var frameCounter by threadSafe(0)
    /**
     * Counts only frames actually delivered to delegates.
     */
    private var replayedFrameCounter by threadSafe(0)

    private val frameTime: Double = 1.0 / 30// frame duration, default 30 fps

    private var videoDecoder: VideoFrameDecoder? by threadSafe(null)

    /** Delegates to be updated when new [CameraFrame] will be available.*/
    @Suppress("DEPRECATION")
    protected val delegates: MutableList<SessionDelegate> = CopyOnWriteArrayList()

    /** Delegates to be updated when new [CameraFrame] will be available.*/
    protected val videoSourceDelegates: MutableList<VideoSourceDelegate> = CopyOnWriteArrayList()

    /**
     * Zero until prepare runs.
     */
    private var skipFrameFactor by threadSafe(0)
    /**
     * Built once at construction, so its default timestamp is the construction time until a
     * provideReferenceFrame call replaces it.
     */
    private var referenceFrame: FrameMeta by threadSafe(createFrameMeta())
    private var isStopped by threadSafe(false)
    /**
     * When set, publishFrame(CameraFrame) releases each frame itself, so delegates must not keep
     * it past their callback.
     */
    private var autoReleaseFrame by threadSafe(false)

    /**
     * The factor comes from integer division. A frameRate of 60 with a target of 30 gives 2, so
     * every second frame is kept. A frameRate of 25 with a target of 30 gives 0, which is raised
     * to 1, so every frame is kept.
     */
    @Throws(IOException::class)
    override fun prepare(replayVideoConfig: ReplayVideoConfig) {
        isStopped = false

        // video decoder params
        skipFrameFactor = (replayVideoConfig.frameRate / replayVideoConfig.targetFrameRate).coerceAtLeast(1)
        autoReleaseFrame = replayVideoConfig.autoReleaseFrame
        videoDecoder = VideoDecoder(replayVideoConfig.videoDecoderConfig)
    }

    @Deprecated(
        message = "Use provideReferenceFrame",
        replaceWith = ReplaceWith("provideReferenceFrame(refFrame)")
    )
    public fun provideReferenceARFrame(refARFrame: FrameMeta) {
        provideReferenceFrame(refARFrame)
    }

    public fun provideReferenceFrame(refFrame: FrameMeta) {
        referenceFrame = refFrame
    }

    public fun provideReferenceFrame(
        timestamp: Double = monotonicTimeFraction(),
        sensorRotation: Rotation = Rotation.Rotate0Degree,
        lensFacing: LensFacing = LensFacing.BACK,
        imageDimension: ImageDimension? = null
    ) {
        referenceFrame = createFrameMeta(
            timestamp = timestamp,
            sensorRotation = sensorRotation,
            lensFacing = lensFacing,
            imageDimension = imageDimension
        )
    }

    @Throws(InterruptedException::class)
    public fun publishFrame(timestamp: Double? = null) {
        // Without an explicit timestamp, the reference timestamp plus frameCounter frame durations
        // is used. For example, 10.0 + 3/30 gives 10.1. The counter rises only afterwards, so the
        // first frame gets the reference timestamp itself.
        val frameTimestamp = timestamp
            ?: (referenceFrame.timestamp + frameCounter * frameTime)

        publishFrame(
            ARFrameMeta(
                frameTimestamp,
                referenceFrame.camera,
                referenceFrame.rotation,
                referenceFrame.floorY ?: 0f,
                emptyList()
            )
        )
    }

    override fun nextFrame(): CameraFrame? {
        return videoDecoder?.nextFrame()
    }

    /**
     * A null meta returns null without touching the decoder.
     */
    @Throws(InterruptedException::class)
    override fun nextFrame(frameMeta: ARFrameMeta?): CameraFrame? {
        return frameMeta?.let { videoDecoder?.nextFrame(it) }
    }

    @Throws(InterruptedException::class)
    public fun publishFrame(frameMeta: ARFrameMeta) {
        // If there is no decoder or no decoded frame, nothing is published and frameCounter does
        // not advance.
        nextFrame(frameMeta)?.let {
            publishFrame(it)
        }
    }

    override fun publishFrame(cameraFrame: CameraFrame) {
        frameCounter++
        // skip or publish only specific frames
        if (frameCounter % skipFrameFactor != 0) {
            if (autoReleaseFrame) cameraFrame.release()
            return
        }

        // new frame is available
        replayedFrameCounter++
        // notify delegates subscribed
        @Suppress("DEPRECATION")
        delegates.forEach { it.session(cameraFrame as ARFrame) }
        videoSourceDelegates.forEach { it.session(cameraFrame) }

        if (autoReleaseFrame) cameraFrame.release()
    }

    override fun isFrameAvailable(): Boolean {
        // True only while a decoder exists, has not finished, and stop has not been called since
        // the last prepare.
        return videoDecoder != null && videoDecoder?.isFinished == false && !isStopped
    }

    /**
     * Subscribers are dropped, so they must subscribe again after the next prepare. The decoder
     * reference is kept, so isFrameAvailable relies on isStopped.
     */
    override fun stop() {
        isStopped = true
        frameCounter = 0
        replayedFrameCounter = 0
        videoDecoder?.stop()
        delegates.clear()
        videoSourceDelegates.clear()
    }

    override fun subscribe(sessionDelegate: SessionDelegate) {
        delegates.add(sessionDelegate)
    }

    override fun unsubscribe(sessionDelegate: SessionDelegate) {
        delegates.remove(sessionDelegate)
    }

    override fun subscribe(videoSourceDelegate: VideoSourceDelegate) {
        videoSourceDelegates.add(videoSourceDelegate)
    }

    override fun unsubscribe(videoSourceDelegate: VideoSourceDelegate) {
        videoSourceDelegates.remove(videoSourceDelegate)
    }

    /**
     * stop runs first so that no delegate is notified while the decoder is torn down.
     */
    override fun dispose() {
        stop()
        videoDecoder?.dispose()
    }
}

/*
 * Wraps an ARCore Session and forwards the Session API to an inner realSession that it builds
 * itself, while also serving as an AR and video source for subscribed delegates. Construction
 * configures that session for latest-camera-image updates, picks a camera config by target fps and
 * image size, and reads the camera2 characteristics for the chosen camera. Each update() advances
 * the inner session and fires tracking-lost callbacks. For each new camera timestamp it copies the
 * CPU image into a pooled buffer and wraps it with the tracked horizontal planes. The result goes
 * to every delegate and is then released. Display geometry and texture name are remembered so they
 * can be reapplied after the camera config changes or the camera flips.
 */
package com.rennorel.engine.ar

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Log
import android.util.Size
import android.view.Surface
import com.rennorel.engine.SDK
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.camera.VideoSourceDelegate
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.device.SensorRotation
import com.rennorel.engine.image.AndroidImage
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.time.monotonicTimeFraction
import com.google.ar.core.Anchor
import com.google.ar.core.CameraConfig
import com.google.ar.core.CameraConfigFilter
import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.Plane
import com.google.ar.core.Pose
import com.google.ar.core.Session
import com.google.ar.core.SharedCamera
import com.google.ar.core.Trackable
import com.google.ar.core.TrackingFailureReason
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.DeadlineExceededException
import com.google.ar.core.exceptions.NotYetAvailableException
import com.google.ar.core.exceptions.ResourceExhaustedException
import com.google.ar.core.exceptions.SessionPausedException
import java.util.EnumSet
import java.util.concurrent.Semaphore

/**
 * The overridden Session methods forward to realSession rather than to the inherited Session
 * state; the defaults use the SDK application context, no extra features and the default camera
 * config.
 */
class NativeSession(context: Context = SDK.application,
                    featureSet: Set<Session.Feature> = setOf(),
                    videoConfig: SessionVideoConfig = SessionVideoConfig.defaultCameraConfig): Session(), AugmentedRealitySource, VideoSource {
    private var displayHeight: Int = 0
    /**
     * A width of 0 means setDisplayGeometry has not been called yet, so updateVideoConfig skips
     * reapplying the geometry.
     */
    private var displayWidth: Int = 0
    private var realSession: Session
    private var rotation: Int = 0
    /**
     * Holds the previous frame's state; it starts as null, so the first frame can never fire a
     * tracking-lost callback.
     */
    private var trackingState: TrackingState? = null
    /**
     * The pool and the semaphore share the same limit of 8, so at most that many copied images are
     * in flight at once.
     */
    private val pool: ByteBufferPool = ByteBufferPool(AR_POOL_MAX_FRAMES)
    private val maxImages = Semaphore(AR_POOL_MAX_FRAMES)

    /**
     * Starts at Long.MIN_VALUE so the first camera timestamp always counts as new; a repeated
     * androidCameraTimestamp means that frame was already handled.
     */
    private var lastFrameTime: Long = Long.MIN_VALUE
    private val delegates: ArrayList<SessionDelegate> = ArrayList()

    private val context: Context = context

    private var surfaceRotation: Rotation = Rotation.Rotate0Degree
    internal lateinit var lensFacing: Camera.LensFacing
    internal var isPaused = true
    internal lateinit var sensorRotation: Rotation
    internal lateinit var cameraCharacteristics: CameraCharacteristics
    /**
     * Falls back to 0 when the characteristic is missing; update() compares it with
     * SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME to choose the timestamp source.
     */
    internal var timestampSource = 0

    /**
     * Runs after the fields declared above it are set, so createSession can use context and the
     * display fields.
     */
    init {
        realSession = createSession(featureSet, videoConfig)
    }

    /**
     * -1 means no texture name was given; any other value is reapplied whenever the session or its
     * camera changes.
     */
    private var textureId: Int = -1

    private fun createSession(features: Set<Session.Feature>, videoConfig: SessionVideoConfig): Session {
        val realSession = Session(context, features)
        val config = realSession.config
        // With LATEST_CAMERA_IMAGE, update() does not wait for a new camera frame, so the same
        // frame can come back twice; update() filters these repeats by timestamp.
        config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE)

        if (features.contains(Session.Feature.FRONT_CAMERA)) {
            config.setCloudAnchorMode(Config.CloudAnchorMode.DISABLED)
        }

        // The config is applied before the camera config is chosen, so the supported camera
        // configs are queried against the configured session.
        realSession.configure(config)

        updateVideoConfig(realSession, videoConfig)

        if (textureId != -1) {
            realSession.setCameraTextureName(textureId)
        }

        updateCameraCharacteristics(realSession)
        return realSession
    }

    /**
     * Reads the characteristics of the camera behind the current cameraConfig. A missing
     * orientation counts as 0 and a missing lens facing as 1, which is LENS_FACING_BACK. Any
     * orientation other than 0, 90, 180 or 270 throws.
     */
    private fun updateCameraCharacteristics(realSession: Session) {
        val cameraManager = context.getSystemService(CameraManager::class.java)!!
        cameraCharacteristics = cameraManager.getCameraCharacteristics(realSession.cameraConfig.cameraId)
        timestampSource = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE) ?: 0

        sensorRotation = when (cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0) {
            0 -> Rotation.Rotate0Degree
            90 -> Rotation.Rotate90Degree
            180 -> Rotation.Rotate180Degree
            270 -> Rotation.Rotate270Degree
            else -> throw IllegalStateException("Unsupported camera sensor orientation")
        }

        lensFacing = when (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) ?: 1) {
            CameraCharacteristics.LENS_FACING_FRONT -> Camera.LensFacing.FRONT
            CameraCharacteristics.LENS_FACING_BACK -> Camera.LensFacing.BACK
            CameraCharacteristics.LENS_FACING_EXTERNAL -> Camera.LensFacing.EXTERNAL
            else -> throw IllegalStateException("Unsupported camera lens facing")
        }
    }

    /**
     *  Turns the video configuration into a camera configuration: picks the biggest CPU image size not above the
     *  target image size for the target frame rate, falling back to the smallest available CPU image size.
     */
    private fun updateVideoConfig(realSession: Session, videoConfig: SessionVideoConfig) {
        // The filter keeps the session's current facing direction, so after a flip the size search
        // stays on the new camera.
        val cameraFilter = CameraConfigFilter(realSession)

        // Filter for configurations with the right framerate
        cameraFilter.setTargetFps(EnumSet.of(videoConfig.targetFPS))
        cameraFilter.setFacingDirection(realSession.cameraConfig.facingDirection)

        val result = realSession.getSupportedCameraConfigs(cameraFilter)
        val videoCameraConfig = findCameraConfigIn(result, videoConfig.targetImageSize, videoConfig.targetFPS)
        // The camera config is set only when a match exists and differs from the current one; with
        // no match the session keeps its existing config.
        if (videoCameraConfig != null && videoCameraConfig != realSession.cameraConfig) {
            realSession.setCameraConfig(videoCameraConfig)
        }

        // Reapplies stored display geometry, because changing the camera config may need it to be
        // set again.
        if (displayWidth != 0) {
            realSession.setDisplayGeometry(rotation, displayWidth, displayHeight)
        }
    }

    /**
     * Example with configs 640x480, 1280x720 and 1920x1080: a target of 1280x720 picks 1280x720,
     * and a target of 1000x1000 picks 640x480. For a target of 320x240 nothing fits, so it falls
     * back to the smallest, 640x480. A null target also falls back to the smallest. Only an empty
     * list gives null and a warning.
     */
    private fun findCameraConfigIn(cameraConfigs: List<CameraConfig>, imageSize: Size?, targetFps: CameraConfig.TargetFps): CameraConfig? {
        val chosenConfig = findImageSizeOrNearByIn(cameraConfigs, imageSize)
        if (chosenConfig == null) {
            val smallestImageSize = cameraConfigs.smallestImageSize()
            if (smallestImageSize == null) {
                logger.warn("AR does not support camera with targetFPS $targetFps!")
            } else {
                return smallestImageSize
            }
        } else {
            return chosenConfig
        }
        return null
    }


    private fun findImageSizeOrNearByIn(cameraConfigs: List<CameraConfig>, imageSize: Size?): CameraConfig? {
        if (imageSize == null) {
            return null
        }
        // Both dimensions must fit, so 1280x720 is rejected for a target of 1920x700 because its
        // height is larger.
        val notLargerThanTarget = cameraConfigs.filter {
            it.imageSize.width <= imageSize.width && it.imageSize.height <= imageSize.height
        }
        val withNearbySize = notLargerThanTarget.biggestImageSize()
        if (withNearbySize == null) {
            logger.warn("AR does not support camera with target imageSize: $imageSize")
        }
        return withNearbySize
    }

    /**
     * Takes the first supported config facing the other way, then lets updateVideoConfig narrow it
     * by fps and size within that direction. The session is paused around the config change and
     * resumed before the texture name and camera characteristics are refreshed.
     */
    fun flipCamera(videoConfig: SessionVideoConfig = SessionVideoConfig.defaultCameraConfig) {
        val filter = CameraConfigFilter(realSession)
        if (realSession.cameraConfig.facingDirection == CameraConfig.FacingDirection.FRONT) {
            filter.setFacingDirection(CameraConfig.FacingDirection.BACK)
        } else {
            filter.setFacingDirection(CameraConfig.FacingDirection.FRONT)
            config.setCloudAnchorMode(Config.CloudAnchorMode.DISABLED)
        }
        pause()
        val result = realSession.getSupportedCameraConfigs(filter)
        if (result.isNotEmpty()) {
            realSession.setCameraConfig(result[0])
        }
        updateVideoConfig(realSession, videoConfig)
        resume()

        if (textureId != -1) {
            realSession.setCameraTextureName(textureId)
        }

        updateCameraCharacteristics(realSession)
    }

    private var trackingLostCallbacks = ArrayList<(TrackingFailureReason) -> Unit>()

    fun onTrackingLost(callback: (TrackingFailureReason) -> Unit) {
        trackingLostCallbacks.add(callback)
    }

    fun unsubscribeTrackingLost(callback: (TrackingFailureReason) -> Unit) {
        trackingLostCallbacks.remove(callback)
    }

    /**
     * Stops sensor rotation once the last delegate leaves; subscribe does not start it.
     */
    override fun unsubscribe(sessionDelegate: SessionDelegate) {
        delegates.remove(sessionDelegate)
        if (delegates.isEmpty()) {
            SensorRotation.stopSensorRotation()
        }
    }

    /**
     * Adds without checking, so the same delegate added twice receives each frame twice.
     */
    override fun subscribe(sessionDelegate: SessionDelegate) {
        delegates.add(sessionDelegate)
    }

    /**
     * ARCore provides a second timestamp, "camera" timestamp that represents when the frame was actually captured by the sensor.
     */
    override fun update(): Frame {
        // The times before and after realSession.update() bracket the frame and are used below to
        // check a monotonic frame timestamp.
        val updateBeginTime = monotonicTimeFraction()
        val frame = try {
            realSession.update()
        } catch (e: Exception) {
            // Both cases are logged, and every exception is rethrown to the caller.
            if (e is NotYetAvailableException || e is SessionPausedException) {
                Log.e("Session", "Frame not yet available", e)
            }
            throw e
        }

        val updateFinishedTime = monotonicTimeFraction()
        val trackingState = frame.camera.trackingState
        // Fires only on a change from TRACKING to any other state, and only when the camera does
        // not face the front.
        if (this.cameraConfig.facingDirection != CameraConfig.FacingDirection.FRONT && trackingState != TrackingState.TRACKING && this.trackingState == TrackingState.TRACKING) {
            val trackingFailureReason = frame.camera.trackingFailureReason
            trackingLostCallbacks.forEach {
                it(trackingFailureReason)
            }
        }
        this.trackingState = trackingState

        val cameraTimestamp = frame.androidCameraTimestamp
        if (lastFrameTime == cameraTimestamp) {
            return frame
        }
        // lastFrameTime is not updated here, so a non-tracking back-camera frame is not marked as
        // handled.
        if (realSession.cameraConfig.facingDirection != CameraConfig.FacingDirection.FRONT && trackingState != TrackingState.TRACKING) {
            // Frames from a non-tracking back camera are not forwarded
            return frame
        }
        // Marked as handled before the delegate check, so a frame that arrives while no one is
        // subscribed is never forwarded later.
        lastFrameTime = cameraTimestamp
        if (delegates.isEmpty()) {
            return frame
        }
        val planes = getPlanes()

        // With a realtime source, nanoseconds become seconds, e.g. 12345000000000 becomes 12345.0.
        // Otherwise frame.timestamp is used if it falls in the update window or is under 0.1 s
        // before it ended. With begin 100.00 and finished 100.02, 99.95 is kept (0.07), while
        // 99.85 (0.17) falls back to 100.00. Any timestamp later than finished also passes the
        // second test.
        val frameTimestamp = if (timestampSource == CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME) {
            cameraTimestamp / 1.0e+9
        } else {
            val monotonicTimestamp = frame.timestamp / 1.0e+9
            logger.verbose { "Unknown frame time source [timestamp=$monotonicTimestamp,camera=$cameraTimestamp,updateRequestRealtime=$updateBeginTime,updateFinishedRequestRealtime=$updateFinishedTime]" }
            if ((updateBeginTime <= monotonicTimestamp && monotonicTimestamp <= updateFinishedTime) // If the known update times adequately encapsulate the timestamp, then use the timestamp
                    || (updateFinishedTime - monotonicTimestamp < 1.0/10.0)) // or, if the timestamp is less than 0.1 seconds from update completion, then use the timestamp
            {
                monotonicTimestamp
            } else {
                updateBeginTime // otherwise, backtrack to the last known timestamp that we know is valid: the moment we invoked `realSession.update()`
            }
        }

        // Each failure returns the ARCore frame without notifying delegates; because lastFrameTime
        // is already set, that frame is not retried.
        val androidImage = try {
            frame.acquireCameraImage()
        } catch (e: ResourceExhaustedException) {
            ARFrame.logger.debug { "Unable to acquire AR CPU image: Resources exhausted" }
            return frame
        } catch (e: NotYetAvailableException) {
            ARFrame.logger.info { "Unable to acquire AR CPU image: CPU image is not yet available" }
            return frame
        } catch (dee: DeadlineExceededException) {
            ARFrame.logger.warn(dee, "Unable to read AR CPU image: input frame is not the current frame!")
            return frame
        } catch (ne: NullPointerException) {
            ARFrame.logger.warn(ne, "Unable to read AR CPU image: session or frame is null!")
            return frame
        }

        // Does not block. When all 8 permits are taken, the image is closed at once so ARCore can
        // reuse it.
        if (!maxImages.tryAcquire()) {
            androidImage.close()
            ARFrame.logger.warn("Rejected inbound camera image because too many images are currently processing!")
            return frame
        }

        // The ARCore image is closed whether or not the copy succeeds. The permit is released here
        // only when the copy throws IllegalStateException; on success the semaphore is handed to
        // AndroidImage.copyFrom.
        val image: com.rennorel.engine.image.Image = try {
            try {
                AndroidImage.copyFrom(androidImage, pool, semaphore = maxImages)
            } finally {
                androidImage.close()
            }
        } catch (e: IllegalStateException) {
            maxImages.release()
            logger.warn(e, "Unable to copy AR image!")
            return frame
        }
        // The frame is released in finally, so a throwing delegate still frees it, but later
        // delegates are skipped.
        val arFrame = ARFrameAndroid(frame, planes, this, frameTimestamp, image)
        try {
            for (it in delegates) { it.session(arFrame) }
        } finally {
            arFrame.release()
        }
        return frame
    }

    /**
     * Keeps tracking, upward-facing horizontal planes and swaps merged planes for the plane that
     * subsumed them. The hash set then removes duplicates, so two planes merged into one give a
     * single entry. A subsuming plane is kept even if it would not pass the filter itself.
     */
    private fun getPlanes(): Collection<ARPlane> {
        val planes = getAllTrackables(Plane::class.java)
        val filteredPlanes = planes.asSequence()
                .filter { it.trackingState == TrackingState.TRACKING && it.type == Plane.Type.HORIZONTAL_UPWARD_FACING }
                .map { (it.subsumedBy ?: it) }
                .toHashSet()
        return filteredPlanes.map { ARPlaneAndroid(it) }
    }

    override fun setDisplayGeometry(rotation: Int, width: Int, height: Int) {
        this.rotation = rotation
        this.displayWidth = width
        this.displayHeight = height
        // ROTATION_90 maps to Rotate270Degree and ROTATION_270 to Rotate90Degree. An unknown value
        // throws after the rotation and size fields are stored but before realSession is updated.
        this.surfaceRotation = when (this.rotation) {
            Surface.ROTATION_0 -> Rotation.Rotate0Degree
            Surface.ROTATION_90 -> Rotation.Rotate270Degree
            Surface.ROTATION_180 -> Rotation.Rotate180Degree
            Surface.ROTATION_270 -> Rotation.Rotate90Degree
            else -> throw IllegalStateException("Unknown DefaultDisplay rotation ${this.rotation}")
        }
        logger.info { "Rotation: $rotation, display $width x $height" }
        realSession.setDisplayGeometry(rotation, width, height)
    }

    override fun setCameraTextureName(textureId: Int) {
        // Stored so that createSession and flipCamera can reapply it after camera changes.
        this.textureId = textureId
        realSession.setCameraTextureName(textureId)
    }

    /**
     * The inner session is closed before the pool is cleared, and then the inherited session is
     * closed.
     */
    override fun close() {
        realSession.close()
        pool.clear()
        super.close()
    }

    override fun configure(config: Config) {
        realSession.configure(config)
    }

    override fun createAnchor(pose: Pose): Anchor {
        return realSession.createAnchor(pose)
    }

    override fun getAllAnchors(): MutableCollection<Anchor> {
        return realSession.allAnchors
    }

    override fun <T : Trackable?> getAllTrackables(trackableClass: Class<T>): MutableCollection<T> {
        return realSession.getAllTrackables(trackableClass)
    }

    override fun getCameraConfig(): CameraConfig {
        return realSession.cameraConfig
    }

    override fun getConfig(): Config {
        return realSession.config
    }

    override fun getConfig(config: Config) {
        realSession.getConfig(config)
    }

    override fun getSharedCamera(): SharedCamera {
        return realSession.sharedCamera
    }

    override fun getSupportedCameraConfigs(filter: CameraConfigFilter): MutableList<CameraConfig> {
        return realSession.getSupportedCameraConfigs(filter)
    }

    @Deprecated("Deprecated ARCore API")
    override fun getSupportedCameraConfigs(): List<CameraConfig> {
        return realSession.supportedCameraConfigs
    }

    override fun hostCloudAnchor(cloudAnchor: Anchor): Anchor {
        return realSession.hostCloudAnchor(cloudAnchor)
    }

    @Deprecated("Deprecated ARCore API")
    override fun isSupported(config: Config): Boolean {
        return realSession.isSupported(config)
    }

    override fun pause() {
        // The flag is set before forwarding, so it changes even if realSession.pause() throws.
        isPaused = true
        realSession.pause()
    }

    override fun resolveCloudAnchor(cloudAnchorId: String): Anchor {
        return realSession.resolveCloudAnchor(cloudAnchorId)
    }

    override fun resume() {
        isPaused = false
        realSession.resume()
    }

    override fun setCameraConfig(cameraConfig: CameraConfig) {
        realSession.cameraConfig = cameraConfig
    }

    /**
     * Each video delegate is wrapped once; a later subscribe of the same delegate (by equality) is
     * ignored.
     */
    override fun subscribe(videoSourceDelegate: VideoSourceDelegate) {
        if (delegates.firstOrNull { it is ARVideoSourceDelegate && it.delegate == videoSourceDelegate } != null) {
            return
        }
        subscribe(ARVideoSourceDelegate(videoSourceDelegate))
    }

    override fun unsubscribe(videoSourceDelegate: VideoSourceDelegate) {
        // Finds the wrapper by the same equality check used in subscribe, so the shared
        // unsubscribe can also stop sensor rotation.
        val delegate = delegates.firstOrNull { it is ARVideoSourceDelegate && it.delegate == videoSourceDelegate } ?: return
        unsubscribe(delegate)
    }

    /**
     * Adapts a VideoSourceDelegate to the SessionDelegate list, so video subscribers receive the
     * same ARFrame as AR subscribers.
     */
    private class ARVideoSourceDelegate(val delegate: VideoSourceDelegate) : SessionDelegate {
        override fun session(didUpdate: ARFrame) {
            delegate.session(didUpdate)
        }
    }

    companion object {
        private val logger = Logger("NativeSession")
        /**
         * Limits both the buffer pool and the count of copied camera images being processed at
         * once.
         */
        private const val AR_POOL_MAX_FRAMES = 8
    }
}

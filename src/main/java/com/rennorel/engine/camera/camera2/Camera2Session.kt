/*
 * Runs one Camera2 capture stream on a private handler thread and turns each image into a frame
 * for subscribed delegates, with intrinsics and a view matrix attached. Construction resolves a
 * CameraConfig. start() creates the thread, handler, ImageReader and gravity sensor, then opens
 * the device, builds a capture session, applies configureCamera and issues a repeating request.
 * The image listener and onCaptureCompleted both run on cameraHandler and share the captureResult
 * field, which supplies the crop region and focal length that the intrinsics need. A semaphore and
 * byte-buffer pool, both sized like the reader, limit how many copied images can be outstanding.
 * stop() tears everything down, and restart() rebuilds the config between stop() and start().
 */
package com.rennorel.engine.camera.camera2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Range
import android.util.Size
import android.util.SizeF
import android.view.Surface
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrameAndroid
import com.rennorel.engine.camera.CameraSessionConfig
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.camera.VideoSourceDelegate
import com.rennorel.engine.camera.correctedGravityViewMatrix
import com.rennorel.engine.camera.rotatedViewMatrix
import com.rennorel.engine.concurrent.onMainThread
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.device.SensorRotation
import com.rennorel.engine.image.AndroidImage
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.pipeline.Statistics
import com.rennorel.engine.pipeline.StatisticsService
import com.rennorel.engine.sensors.Gravity
import com.rennorel.engine.sensors.GravityData
import com.rennorel.engine.sensors.Sensor
import com.rennorel.engine.sensors.SensorManager
import com.rennorel.engine.sensors.getDefault
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.time.monotonicTimeNanos
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Semaphore
import kotlin.math.sqrt

/**
 * One object serves as the capture callback for the repeating request, the image listener for the
 * reader and the VideoSource for delegates, so per-frame state can live in plain fields.
 */
class Camera2Session(
    val context: Context,
    _sessionConfig: CameraSessionConfig
) : CameraCaptureSession.CaptureCallback(), VideoSource,
    ImageReader.OnImageAvailableListener {


    /**
     * Must stay declared above cameraConfig, because Kotlin runs property initializers in
     * declaration order and configure() reads cameraManager.
     */
    private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    /**
     * The lateinit fields are assigned in start() and initializeCamera(). stop() checks
     * isInitialized before closing each one, so it also works after a partial or failed start.
     */
    private lateinit var imageReader: ImageReader
    private lateinit var cameraThread: HandlerThread
    private lateinit var cameraHandler: Handler
    private lateinit var device: CameraDevice
    private lateinit var session: CameraCaptureSession

    /**
     * Replaced only by restart(), and only after the new config has been resolved successfully.
     */
    var sessionConfig = _sessionConfig
        private set

    /**
     * Evaluated during construction. It throws IllegalStateException when no camera matches the
     * requested position or no fps range fits.
     */
    var cameraConfig = configure(sessionConfig)
        private set

    /**
     * Both use the same capacity as the ImageReader. A permit is taken before each copy and handed
     * to AndroidImage.copyFrom together with the pool buffer.
     */
    private val pool = ByteBufferPool(IMAGE_BUFFER_SIZE)
    private val maxImages = Semaphore(IMAGE_BUFFER_SIZE)

    /**
     * The statistics used to measure the runtime performance
     */
    private val statistics = Statistics("Camera2Session")

    /**
     * Sensor manager
     */
    private val sensorManager = SensorManager.getDefault()

    /**
     * Copy-on-write lets subscribe and unsubscribe run on other threads while onImageAvailable
     * iterates on the camera thread, without a ConcurrentModificationException.
     */
    private val delegates = CopyOnWriteArrayList<VideoSourceDelegate>()

    /**
     * May be null, as the safe calls show. Without it, frames use a view matrix based only on
     * rotation.
     */
    private val gravitySensor = sensorManager.getSensor<GravityData>(Gravity)

    /**
     * Read only when the capture session and request are built, so it must be set before start()
     * or restart() to take effect.
     */
    var previewSurface: Surface? = null

    /**
     * Counts frames since the last fps debug log and is reset once image timestamps advance past
     * one second.
     */
    private var frameCount = 0L

    /**
     * Helper class to tie camera session specific values to a camera session
     */
    class CameraConfig(
        val cameraId: String,
        val characteristics: CameraCharacteristics,
        val imageSize: Size,
        val imageFormat: Int,
        val fpsRange: Range<Int>
    )

    /**
     * Filled by configureCamera() before the repeating request is issued, so they are set before
     * any frame reaches onImageAvailable.
     */
    private lateinit var sensorOrientation: Rotation
    private lateinit var lensFacing: Camera.LensFacing
    private lateinit var physicalSensorSize: SizeF
    private lateinit var pixelArraySize: Size
    private lateinit var activeArraySize: Rect
    /**
     * Holds the most recent TotalCaptureResult and stays null until the first capture completes.
     * Frames arriving earlier are dropped.
     */
    private var captureResult: CaptureResult? = null

    /**
     * Sets continuous-video autofocus, auto exposure and the chosen fps range on the builder, then
     * caches static characteristics that the per-frame intrinsics need. It must run before build()
     * and setRepeatingRequest, and it throws if a required characteristic is missing or an
     * orientation or facing value is unsupported.
     */
    private fun configureCamera(
        characteristics: CameraCharacteristics,
        captureRequestBuilder: CaptureRequest.Builder
    ) {
        /*
         * Input parameters
         */

        // Continuous video mode
        captureRequestBuilder.set(
            CaptureRequest.CONTROL_AF_MODE,
            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
        )
        // Auto exposure
        captureRequestBuilder.set(
            CaptureRequest.CONTROL_AE_MODE,
            CaptureRequest.CONTROL_AE_MODE_ON
        )

        // Target fps range
        captureRequestBuilder.set(
            CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
            cameraConfig.fpsRange
        )

        /*
         * Output parameters
         */
        sensorOrientation = when (characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)) {
            // Maps the characteristic value, for example 90, to Rotate90Degree. A missing value
            // falls back to 0 degrees with a warning, and any other angle throws.
            0 -> Rotation.Rotate0Degree
            90 -> Rotation.Rotate90Degree
            180 -> Rotation.Rotate180Degree
            270 -> Rotation.Rotate270Degree
            null -> {
                val rotation = Rotation.Rotate0Degree
                logger.warn("Failed to obtain sensor orientation. Falling back to ${rotation}")
                rotation
            }
            else -> throw IllegalStateException("Unsupported camera sensor orientation")
        }

        // A missing facing value falls back to FRONT. An unknown constant throws
        // IllegalStateException.
        lensFacing = when (characteristics.get(CameraCharacteristics.LENS_FACING)) {
            CameraCharacteristics.LENS_FACING_FRONT -> Camera.LensFacing.FRONT
            CameraCharacteristics.LENS_FACING_BACK -> Camera.LensFacing.BACK
            CameraCharacteristics.LENS_FACING_EXTERNAL -> Camera.LensFacing.EXTERNAL
            null -> {
                val facing = Camera.LensFacing.FRONT
                logger.warn("Failed to obtain camera facing direction. Falling back to ${facing}")
                facing
            }
            else -> throw IllegalStateException("Unsupported camera lens facing")
        }

        // Required for calculation of the focal length
        physicalSensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)!!
        // Both are used by the focal-length fallback. With 4.0 mm focal length, a 6.4 mm wide
        // sensor and 4000 px width, fx = 4.0 / 6.4 * 4000 = 2500 px.
        pixelArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)!!

        // Required for calculation of the principal point
        activeArraySize =
            characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!!
    }

    /**
     * Per-frame path: acquire the newest image, drop it in the early-exit cases, derive intrinsics
     * and the view matrix, copy into a pooled buffer under a semaphore permit, update timing
     * statistics, close the source image, then hand the frame to every delegate.
     */
    override fun onImageAvailable(reader: ImageReader?) {
        if (reader == null) return
        if (reader.maxImages == 0) {
            logger.warn("No images available. Seems image.close() not been called?")
            return
        }
        // acquireLatestImage throws IllegalStateException once the reader's maxImages images are
        // already acquired. It also discards older queued images, so only the newest is processed.
        val image = try {
            reader.acquireLatestImage()
        } catch (e: IllegalStateException) {
            // No more images available
            logger.warn("Too many images are currently acquired!")
            return
        }

        if (image == null) {
            logger.debug { "No image data available!" }
            return
        }

        // The intrinsics need the crop region from a capture result, so an image that arrives
        // before any result is closed and skipped.
        val captureResult = captureResult ?: run {
            image.close()
            return
        }
        // With no subscribers the image is closed at once so the reader can reuse its buffer.
        if (delegates.isEmpty()) {
            image.close()
            return
        }

        frameCount ++

        // Skip frames that are not newer than the last one
        val timestamp = image.timestamp
        // Timestamps are in nanoseconds. An image whose timestamp equals or precedes the previous
        // one is discarded.
        if (timestamp <= lastFrameTime) {
            image.close()
            return
        }
        lastFrameTime = timestamp
        // Logs and resets the counter once more than 1e9 ns of image time has passed. Because
        // lastFpsReport starts at 0, the first frame logs immediately.
        if (timestamp - lastFpsReport > 1000000000L) {
            logger.debug { "fps: $frameCount" }
            lastFpsReport = timestamp
            frameCount = 0L
        }

        val cameraCharacteristics = cameraConfig.characteristics
        val imageWidth = image.width
        val imageHeight = image.height

        // Calculate instrinsics
        val rawIntrinsics = if (cameraCharacteristics.get(CameraCharacteristics.LENS_INTRINSIC_CALIBRATION) != null) {
            // Raw intrinsics by priority
            requireNotNull(cameraCharacteristics.get(CameraCharacteristics.LENS_INTRINSIC_CALIBRATION))
        } else if (captureResult.get(CaptureResult.LENS_INTRINSIC_CALIBRATION) != null) {
            // Raw intrinsics
            requireNotNull(captureResult.get(CaptureResult.LENS_INTRINSIC_CALIBRATION))
        } else if (captureResult.get(CaptureResult.LENS_FOCAL_LENGTH) != null &&
                   captureResult.get(CaptureResult.SCALER_CROP_REGION) != null) {
            // Used only those two to calculate intrinics
            floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
        } else {
            // The image is closed before throwing so its reader buffer is returned.
            image.close()
            throw IllegalStateException("Unable to retrieve lens intrinsics calibration")
        }

        // Calculate intrinsics for the current frame
        val (fx, fy, cx, cy, s) = calculateCurrentCameraIntrinsics(
            rawIntrinsics, imageWidth, imageHeight
        )

        // Ensure we captured a valid intrinsics matrix
        val imageIntrinsics = listOf(fx, fy, cx, cy)
        // A zero in fx, fy, cx or cy means no usable intrinsics, and the frame is rejected with an
        // exception after closing the image.
        if (imageIntrinsics.contains(0.0f)) {
            image.close()
            throw IllegalStateException("Unable to retrieve lens intrinsics calibration")
        }

        // Calculate view matrix
        val viewMatrix = if (gravitySensor?.sensorData != null) {
            // Handle gravity from sensor and calculate corrected rotation matrix
            correctedGravityViewMatrix(
                sensorOrientation, gravitySensor.sensorData, lensFacing
            )
        } else {
            // Fall back in case the device does not support the gravity sensor
            logger.warn(
                "No gravity sensor data, falling back to simple device rotation. " +
                "Assuming sensor rotation $sensorOrientation and camera facing " +
                "direction $lensFacing."
            )
            rotatedViewMatrix(sensorOrientation, lensFacing)
        }

        // The arguments are ordered fx, 0, 0, then s, fy, 0, then cx, cy, 1, so the skew sits with
        // fy and the principal point with the final 1.
        val imageIntrinsicsMatrix = Float3x3(
            fx, 0.0f, 0.0f,
            s, fy, 0.0f,
            cx, cy, 1.0f,
        )

        val frame = Camera(
            imageIntrinsicsMatrix,
            viewMatrix.inverse(), viewMatrix,
            ImageDimension(imageWidth, imageHeight),
            sensorOrientation, lensFacing
        )

        // Non-blocking. When all IMAGE_BUFFER_SIZE permits are held by outstanding copies, the
        // frame is dropped rather than stalling the camera thread.
        if (!maxImages.tryAcquire()) {
            logger.warn("Rejected inbound camera image because too many images are currently processing!")
            image.close()
            return
        }

        // Wrap into AndroidImage
        val startExportTime = monotonicTimeNanos()

        // Only the copy is timed. The permit acquired just above is handed over with the
        // semaphore.
        val exportedImage = AndroidImage.copyFrom(
            image, pool, semaphore = maxImages
        )
        val endExportTime = monotonicTimeNanos()
        val deltaExportTime = endExportTime - startExportTime
        val lastExecution = monotonicTimeFraction()

        // The following block keeps a running mean and variance of copy times.
        statistics.atomicLastExecution.value = lastExecution

        // The total count of all submit/execution requests
        val countTotal = statistics.totalCount.addAndGet(1L)
        // When totalCount reaches Long.MAX_VALUE, it is reset to zero instead of overflowing on
        // the next increment.
        if (countTotal == Long.MAX_VALUE) {
            statistics.logger.warn("HighFreq statistics. Count overflow. Reset count to 0")
            statistics.totalCount.value = 0L
        }

        // The local execution count e.g. since last log or boot
        val countLocal = statistics.localCount.addAndGet(1L)
        val runtimeSum = statistics.atomicRuntimeSum.addAndGet(deltaExportTime)
        // runtimeBefore is the mean of earlier samples and runtimeAfter the mean including this
        // one, so the product below is a running update of the squared-deviation sum. For samples
        // 10 then 20, the sum goes 0 then (20-10)*(20-15)=50, which equals (10-15)^2+(20-15)^2.
        val runtimeBefore = if (countLocal > 1) (runtimeSum - deltaExportTime).toDouble() / (countLocal - 1) else 0.0
        val runtimeAfter = runtimeBefore + (deltaExportTime - runtimeBefore).toDouble() / countLocal
        statistics.squaredDistanceMean +=
            (deltaExportTime - runtimeBefore) * (deltaExportTime - runtimeAfter)

        // FPS calculation
        val currentTime = endExportTime
        val timeSinceLastCheck = currentTime - statistics.fpsWindowStartTime.value
        // Once a window of at least one second has passed, fps = samples * 1e9 / elapsed
        // nanoseconds. For example, 45 copies in 1.5e9 ns gives 30 fps.
        if (timeSinceLastCheck >= 1000000000L) {
            val count = countLocal.toDouble()
            val fpsCurrent = count * 1e9 / timeSinceLastCheck
            statistics.fpsCurrent.value = fpsCurrent
            statistics.fpsWindowStartTime.value = currentTime
            if (statistics.targetFps != null) {
                // Warns when fps falls below 90% of the target. With a target of 30, 30 > fps /
                // 0.9 holds for any fps under 27.
                if (statistics.targetFps !!.toDouble() > fpsCurrent / 0.9) {
                    statistics.missedTargetFpsCount.value += 1L
                    statistics.logger.warn("Low FPS: $fpsCurrent (fps) < ${statistics.targetFps} (target)")
                }
            }

            statistics.logger.info {
                val variance = statistics.runtimeVariance
                val stdDev = sqrt(variance)
                val fpsFormatted = fpsCurrent
                val avgRuntimeFormatted = "${statistics.runtimeMean}±$stdDev"
                val varianceFormatted = variance
                val totalFormatted = countTotal
                val lastExecutionFormatted = lastExecution
                val localSamples = countLocal
                "fps=$fpsFormatted,avg(ns)=$avgRuntimeFormatted" +
                ",variance=$varianceFormatted,samples=$localSamples,total=$totalFormatted,lastExecution=$lastExecutionFormatted"
            }

            // Published before the reset below, so the published statistics cover the window just
            // closed.
            StatisticsService.publishStats(
                statistics.identifier,
                statistics
            )

            // Reset the values
            statistics.localCount.value = 0L
            statistics.atomicRuntimeSum.value = 0L
            statistics.squaredDistanceMean.value = 0.0
        }

        // The source image is closed once its data has been copied, so the reader buffer is freed
        // before delegates run. Delegates only see the pooled copy.
        image.close()

        // Uses the sensor timestamp of the source image, not the export time.
        val cameraFrame = CameraFrameAndroid(
            exportedImage, timestamp, frame
        )

        logger.verbose {
            "w: ${exportedImage.width}; h: ${exportedImage.height}; r: ${cameraFrame.rotation}; t: ${cameraFrame.timestamp}"
        }
        // Delegates run synchronously on the camera thread in subscription order. The finally
        // block releases the frame even if a delegate throws, and the exception still propagates.
        try {
            delegates.forEach { delegate ->
                delegate.session(cameraFrame)
            }
        } finally {
            cameraFrame.release()
        }
    }

    /**
     * Returns fx, fy, cx, cy and skew in pixels of the dstWidth by dstHeight output. Zeros in
     * entries 0-1 or 2-3 select the focal-length or image-centre fallback. It needs a non-null
     * captureResult with a crop region and throws otherwise.
     */
    private fun calculateCurrentCameraIntrinsics(
        rawIntrinsics: FloatArray,
        dstWidth: Int,
        dstHeight: Int
    ): FloatArray {
        // Fewer than five values raise IllegalArgumentException.
        require(rawIntrinsics.size >= 5) {
            "Expected rawIntrinsic to hold 5 values for f_x, f_y, c_x, c_y, s, but got only " +
                "${rawIntrinsics.size} values"
        }

        // Get crop region
        val cropRegion = captureResult !!.get(CaptureResult.SCALER_CROP_REGION)!!
        // Aspect ratio change due to sensor crop through e.g. the digital zoom feature
        val cropAspectRatio = cropRegion.width().toFloat() / cropRegion.height().toFloat()

        // Aspect ratio of the target output
        val dstAspectRatio = dstWidth.toFloat() / dstHeight.toFloat()

        // 1. The Focal Length of the system

        // Extract the focal length from raw intrinsics
        val fX = if (rawIntrinsics[0] == 0.0f || rawIntrinsics[1] == 0.0f) {
            // For some camera, LENS_INTRINSICS_CALIBRATION was not available.
            // We need to figure out the focal length manually, using
            // LENS_FOCAL_LENGTH, which is assuming:
            // 1. The reported lens focal length (LENS_FOCAL_LENGTH) uses the
            //      same unit as the one specified in the pixelSize, and
            // 2. The focal length has the same value for both X and Y, and
            // 3. The ISP does not perform denoise/sharpen algorithms that will
            //      affect the calculated focal length
            val focalLengthMm = captureResult !!.get(CaptureResult.LENS_FOCAL_LENGTH)!!
            // Converts millimetres to pixels per axis using the physical sensor size and pixel
            // array size cached by configureCamera.
            val fXPx =
                focalLengthMm / physicalSensorSize.width * pixelArraySize.width
            val fYPx =
                focalLengthMm / physicalSensorSize.height * pixelArraySize.height

            // We assume the same focal length for both X and Y axis
            make_float2(fXPx, fYPx)
        } else {
            // When the LENS_INTRINSIC_CALIBRATION was available, just use them
            make_float2(rawIntrinsics[0], rawIntrinsics[1])
        }

        // 2. The Principal Point of the system

        // Extract principal points from raw intrinsics
        val cPx = if (rawIntrinsics[2] == 0.0f || rawIntrinsics[3] == 0.0f) {
            // For some camera, LENS_INTRINSICS_CALIBRATION was not available.
            // When it is not available, assume the optical center is at the
            // center of the image
            val cXPx = (pixelArraySize.width / 2f)
            // The fallback principal point is the centre of the full pixel array, for example
            // (2016, 1512) for 4032x3024.
            val cYPx = (pixelArraySize.height / 2f)
            make_float2(cXPx, cYPx)
        } else {
            // Otherwise, just use them
            make_float2(rawIntrinsics[2], rawIntrinsics[3])
        }

        // Correct the principal point by the digital crop if available
        val activeProcessingCenterOffsetX = pixelArraySize.width - activeArraySize.right -
            activeArraySize.left

        // The offset is zero when the active area sits symmetrically in the pixel array, for
        // example 4032 - 4024 - 8 = 0. An uneven border shifts the principal point.
        val activeProcessingCenterOffsetY =
            pixelArraySize.height - activeArraySize.bottom - activeArraySize.top

        // The second correction below works the same way for a crop region inside the active
        // array: a full-array crop contributes (0, 0).
        val correctedPrincipal = cPx + make_float2(
            activeProcessingCenterOffsetX.toFloat(), activeProcessingCenterOffsetY.toFloat()
        )

        // Correct correctedPrincipal by the centering through the crop region change
        val centeringCorrectedPrincipal =
            correctedPrincipal + make_float2(
                (activeArraySize.width() - cropRegion.right - cropRegion.left).toFloat(),
                (activeArraySize.height() - cropRegion.bottom - cropRegion.top).toFloat(),
            )

        // Handle aspect ratio change due to the crop
        val corrSize = if (dstAspectRatio == cropAspectRatio) {
            // When the aspect ratios equal, we can simply return the current crop region
            Size(cropRegion.width(), cropRegion.height())
        } else if (dstAspectRatio > cropAspectRatio) {
            // Image is wider than the crop region
            Size(cropRegion.width(), (cropRegion.width() / dstAspectRatio).toInt())
        } else {
            // Image is taller than the crop region
            Size((cropRegion.height() * dstAspectRatio).toInt(), cropRegion.height())
        }

        // Scaling factor to adapt to the target output dimensions
        val uniformCropAspectRatioDstScalingFactor =
            dstWidth.toFloat() / corrSize.width.toFloat()

        // Centering offset of the corrected size against the crop region
        val aspectRatioCenteringCorrection = make_float2(
            (corrSize.width - cropRegion.width()) / 2f,
            (corrSize.height - cropRegion.height()) / 2f
        )

        // The scale is dstWidth / corrSize.width. A 4000x3000 crop shown at 1920x1080 is wider, so
        // corrSize is 4000x2250, the scale is 0.48 and fx 2500 becomes 1200.
        val focalLength = fX * uniformCropAspectRatioDstScalingFactor

        // In that example the centering correction is (0, (2250 - 3000) / 2) = (0, -375). A
        // principal point of (2000, 1500) maps to (2000, 1125) * 0.48 = (960, 540), the centre of
        // the output.
        val position =
            (centeringCorrectedPrincipal + aspectRatioCenteringCorrection) * uniformCropAspectRatioDstScalingFactor

        // The skew is passed through unscaled.
        return floatArrayOf(
            focalLength.x,
            focalLength.y,
            position.x,
            position.y,
            // Skew of the X axis
            rawIntrinsics[4]
        )
    }

    /**
     * Picks the first camera id reported for the requested lens facing. It returns null when there
     * is none or no fps range fits. The image format defaults to YUV_420_888 both for choosing the
     * resolution and for the stored config.
     */
    private fun createCameraConfig(sessionConfig: CameraSessionConfig): CameraConfig? {
        // 1. Find the camera
        val ids = cameraManager.getLensCameraIds(sessionConfig.position.toLensFacing())
        val id = ids.firstOrNull() ?: return null
        val characteristics = cameraManager.getCameraCharacteristics(id)

        // 2. Configure image size and optimal format
        val inputWidth = sessionConfig.targetWidth
        val inputHeight = sessionConfig.targetHeight
        val inputFormat = sessionConfig.imageFormat
        val imageSize = chooseOptimalResolution(
            inputWidth,
            inputHeight,
            characteristics,
            inputFormat ?: DEFAULT_IMAGE_FORMAT
        )

        // Converts the inclusive Kotlin IntRange to an android Range, so 15..30 becomes [15, 30].
        val maxAllowedFps = Range(
            sessionConfig.targetFPSRange.first,
            sessionConfig.targetFPSRange.last
        )
        val fpsRange = chooseOptimalFpsRange(maxAllowedFps, characteristics) ?: return null

        return CameraConfig(
            id, characteristics, imageSize, inputFormat ?: DEFAULT_IMAGE_FORMAT, fpsRange
        )
    }

    /**
     * Without CAMERA permission, onError receives a null device and no open is attempted.
     * Otherwise the device is opened asynchronously and the callbacks are delivered on
     * cameraHandler, which start() must create first.
     */
    private fun openCamera(
        onError: (camera: CameraDevice?, exception: Exception) -> Unit,
        cb: (camera: CameraDevice) -> Unit
    ) {
        // Ensure we have a permission to capture a camera stream
        val permission = context.checkSelfPermission(Manifest.permission.CAMERA)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            onError.invoke(
                null, RuntimeException("Camera permission has not been granted!")
            )
            return
        }

        // Open the camera
        val cameraId = cameraConfig.cameraId
        val stateCallback = object : CameraDevice.StateCallback() {
            // A disconnect is reported through onError. Through start(), that wrapper also calls
            // stop().
            override fun onDisconnected(camera: CameraDevice) {
                val errorMessage = "Camera ${camera.id} has been disconnected"
                logger.warn(errorMessage)
                onError.invoke(camera, RuntimeException(errorMessage))
            }

            override fun onError(camera: CameraDevice, error: Int) {
                val exception = RuntimeException("Camera ${cameraConfig.cameraId} open error: $error")
                logger.error(exception, "Camera ${cameraConfig.cameraId} open error: $error")
                onError.invoke(camera, exception);
            }

            override fun onOpened(camera: CameraDevice) {
                cb.invoke(camera)
            }
        }

        // Returns immediately. Success arrives later through onOpened on the camera thread.
        cameraManager.openCamera(cameraId, stateCallback, cameraHandler)
    }

    /**
     * The session's outputs must include every surface later added as a request target. Both are
     * built from imageReader.surface and previewSurface, so the two stay consistent.
     */
    private fun startCaptureSession(
        device: CameraDevice, onError: (camera: CameraDevice?, exception: Exception) -> Unit,
        cb: (session: CameraCaptureSession) -> Unit
    ) {
        // listOfNotNull leaves out the preview when none is set, so the session streams only to
        // the reader.
        val list = listOfNotNull(imageReader.surface, previewSurface)
        device.createCaptureSession(list,
            object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    cb.invoke(session)
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                    val message =
                        "Camera ${device.id} session configuration failed, see log for details"
                    val exception = RuntimeException(message)
                    logger.error(exception, message)
                    onError.invoke(session.device, exception)
                }
            },
            cameraHandler
        )
    }

    /**
     * Chains the asynchronous steps: open device, report it, configure the session, then start the
     * repeating request and report onStarted. All of them run on cameraHandler.
     */
    private fun initializeCamera(
        onStarted: () -> Unit,
        onError: (camera: CameraDevice?, exception: Exception) -> Unit,
        onCameraOpened: (cameraSession: Camera2Session) -> Unit
    ) {

        // device is assigned before onCameraOpened runs, so a stop() triggered from there can
        // close it.
        openCamera(onError) { camera ->
            device = camera

            // Inform caller that we did open the camera
            onCameraOpened.invoke(this)

            // Fire a capture session
            startCaptureSession(camera, onError) { captureSession ->

                // Configure camera request builder
                val captureRequestBuilder = camera.createCaptureRequest(
                    CameraDevice.TEMPLATE_PREVIEW
                )
                captureRequestBuilder.addTarget(imageReader.surface)

                // Also render to a preview surface if available
                previewSurface?.let { previewSurface ->
                    captureRequestBuilder.addTarget(previewSurface)
                }

                // Apply previously created config
                configureCamera(
                    cameraConfig.characteristics,
                    captureRequestBuilder
                )

                // Stored before the repeating request starts, so stop() can close the session from
                // then on.
                session = captureSession

                // Run constant request
                val captureRequest = captureRequestBuilder.build()
                // Passing this as the callback makes every completed capture update captureResult
                // on the same handler thread that delivers images.
                captureSession.setRepeatingRequest(
                    captureRequest, this, cameraHandler
                )

                // We're good... notify caller that we have initialized everything
                onStarted.invoke()
            }
        }
    }

    /**
     * Closes session, device and reader, then quits the thread, clears the pool and stops the
     * gravity sensor. The lateinit fields stay assigned afterwards, and start() replaces them.
     */
    fun stop() {
        logger.verbose { "stop" }

        if (this::session.isInitialized) {
            session.close()
        }
        if (this::device.isInitialized) {
            device.close()
        }
        if (this::imageReader.isInitialized) {
            imageReader.close()
        }

        // quitSafely lets messages that are already due finish before the looper exits.
        if (this::cameraThread.isInitialized) {
            cameraThread.quitSafely()
        }

        // Clear byte buffer pool
        pool.clear()

        // Stop sensors
        gravitySensor?.stop()
    }

    /**
     * Must run on the main thread, or require throws IllegalArgumentException. Each call creates a
     * fresh thread, handler and ImageReader from the current cameraConfig.
     */
    fun start(
        onStarted: () -> Unit = {},
        onError: (camera: CameraDevice?, exception: Exception) -> Unit = { _, _ -> },
        onCameraOpened: (cameraSession: Camera2Session) -> Unit = {}
    ) {
        logger.verbose { "start" }
        require(onMainThread()) { "Must be called on mainThread" }

        // Start camera thread
        cameraThread = HandlerThread("CameraThread").apply {
            start()
        }
        // Every camera, session and image callback in this class is delivered through this
        // handler.
        cameraHandler = Handler(cameraThread.looper)

        // Initialize image reader
        imageReader = ImageReader.newInstance(
            cameraConfig.imageSize.width,
            cameraConfig.imageSize.height,
            cameraConfig.imageFormat,
            IMAGE_BUFFER_SIZE
        )
        imageReader.setOnImageAvailableListener(
            this, cameraHandler
        )

        // Start sensors

        // Sample the gravity sensor at the maximum camera frame rate
        val gravitySensorDelay = 1.0 / cameraConfig.fpsRange.upper
        // One sample per frame at the highest fps of the range. An upper bound of 30 passes 1.0 /
        // 30.
        gravitySensor?.start(gravitySensorDelay)

        // Start the camera, stopping the session on any error
        initializeCamera(
            onStarted,
            onError = { camera, exc ->
                stop()
                onError.invoke(camera, exc)
            },
            onCameraOpened
        )
    }

    /**
     * Turns a null config into IllegalStateException.
     */
    private fun configure(cameraSessionConfig: CameraSessionConfig): CameraConfig {
        return createCameraConfig(cameraSessionConfig)
            ?: throw IllegalStateException("Invalid camera session parameters!")
    }

    /**
     * Uses start()'s default callbacks, so the caller gets no onStarted or onError notification,
     * and the main-thread requirement still applies. If configure throws, the camera stays stopped
     * and sessionConfig keeps its previous value.
     */
    fun restart(cameraSessionConfig: CameraSessionConfig) {
        logger.verbose { "restart" }
        stop()

        this.cameraConfig = configure(cameraSessionConfig)
        this.sessionConfig = cameraSessionConfig

        start()
    }

    /**
     * Adding the same delegate twice makes it receive each frame twice.
     */
    override fun subscribe(videoSourceDelegate: VideoSourceDelegate) {
        delegates += videoSourceDelegate
    }

    /**
     * Removes one occurrence. Removing the last delegate also calls
     * SensorRotation.stopSensorRotation.
     */
    override fun unsubscribe(videoSourceDelegate: VideoSourceDelegate) {
        delegates -= videoSourceDelegate
        if (delegates.isEmpty()) {
            SensorRotation.stopSensorRotation()
        }
    }

    // Timestamps of the last processed frame and of the last fps report
    private var lastFrameTime = 0L
    /**
     * Neither is reset by stop or restart, so frames stamped no later than the last seen timestamp
     * are still dropped after a restart.
     */
    private var lastFpsReport = 0L

    /**
     * Keeps only the latest result. onImageAvailable uses whichever result was stored last, not
     * one matched to the image's timestamp.
     */
    override fun onCaptureCompleted(
        session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult
    ) {
        captureResult = result
    }

    companion object {
        private const val DEFAULT_IMAGE_FORMAT = ImageFormat.YUV_420_888

        /**
         * Sets the ImageReader capacity, the pool size and the number of semaphore permits.
         */
        private const val IMAGE_BUFFER_SIZE = 8

        private val logger = Logger("Camera2Session")
    }
}

package com.rennorel.engine.camera

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.device.currentDeviceRotation
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.Ray
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.discreteAffineTransform
import com.rennorel.engine.math.getHeight
import com.rennorel.engine.math.getWidth
import com.rennorel.engine.math.imagePointToRay
import com.rennorel.engine.math.liftPoint
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.origin3
import com.rennorel.engine.math.worldToCameraSpace
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan
import kotlinx.serialization.Serializable

/**********************************************************************************************************************
 *
 * Assumptions:
 * - Fixed intrinsic matrix.
 * - Static view and projection matrix. Means phone must be static during capture.
 * - Camera points to negative z axis.
 *
 * Coordinate Systems:
 *
 * 1) Reality
 *    The objects and surfaces within physical reality (in meters)
 *    [0|0|0] is the world origin
 *    x points to the right (same as y of image coordinate system)
 *    y points upwards     (opposite from y of image coordinate system)
 *    z points backwards   (toward the camera, and the opposite of camera direction)
 *
 * 2) World coordinates
 *    A right handed coordinate system which you use to place objects in the virtual reality, and to describe the
 *    viewer position
 *    [0|0|0] is the world origin wherever you want.
 *
 * 3) Camera space
 *    [0|0|0] is the camera (eye) origin position.
 *    The camera's view direction corresponds to the negative z axis.
 *    x points to the right (likewise)
 *    y points upwards (likewise)
 *    z points backwards (opposite to camera direction)
 *
 * 4) Image coordinates
 *    2D pixel coordinates + depth
 *    =============================================
 *    --|   0  1  2  3  4  x
 *    --|  +----------------->
 *    --|  |
 *  0 --|  |
 *  1 --|  |
 *  2 --|  |
 *  3 --|  |
 *  4 --|  |
 *    --|  |
 *    y     y
 *    =============================================
 *    [0|0] is top-left
 *    x points to the right (cols)
 *    y points downwards(rows)
 *
 * 5) Projection space
 *    Left handed, range [-1 | +1], y pointing down.
 *
 */
@Serializable
data class Camera(
    val intrinsicsMatrix: Float3x3 = Float3x3(
        1f, 0f, 0f,
        0f, 1f, 0f,
        0f, 0f, 1f
    ), // Also known as intrinsics matrix
    val cameraPose: Float4x4 = Float4x4.IDENTITY, // Also known as camera pose. Alias for cameraToWorldTransform
    val viewMatrix: Float4x4 = Float4x4.IDENTITY, // Also known as extrinsics matrix. Alias for worldToCameraTransform
    val imageDimension: ImageDimension = ImageDimension(0, 0),
    val sensorRotation: Rotation = Rotation.Rotate0Degree,
    val lensFacing: LensFacing = LensFacing.BACK
) {

    companion object {
        private val logger = Logger("Camera")

        /**
         * The last three values hold the principal point at the image center, for example (320,
         * 240) for 640x480. A zero dimension places it at the origin.
         */
        fun estimateIntrinsicsMatrix(imageDimension: ImageDimension): Float3x3 {
            val focalDistance = imageDimension.getReasonableFocalDistance()
            return Float3x3(
                focalDistance, 0f, 0f,
                0f, focalDistance, 0f,
                imageDimension.width / 2f, imageDimension.height / 2f, 1f
            )
        }
    }


    val worldToCameraTransform: Float4x4 // Alias of view matrix
        get() = viewMatrix

    // cameraPose is the same as cameraToWorldTransform.
    val cameraToWorldTransform: Float4x4 // Alias of cameraPose
        get() = cameraPose

    // Transform Camera Space to Image Coordinates.
    val cameraToImageTransform: Float4x4 by lazy {
        // Flips y and z so that camera space (y up, looking down -z) maps to image coordinates (y
        // down, positive depth in front).
        val rotationToBringFromRightToLeadHandedCoordinateSystem = Float3x3.diag(1f, -1f, -1f)
        (intrinsicsMatrix * rotationToBringFromRightToLeadHandedCoordinateSystem).to4x4()
    }

    val imageToCameraTransform: Float4x4 by lazy {
        // Computed once on first access. The lazy transforms are derived from constructor values
        // and take no part in equality or copy.
        cameraToImageTransform.inverse()
    }

    // This float4x4 transformation projects from world to image coordinates
    val worldToImageTransform: Float4x4 by lazy {
        // World to camera is applied first, then camera to image. Swapping the factors gives a
        // different transform.
        cameraToImageTransform * this.worldToCameraTransform
    }

    val imageToWorldTransform: Float4x4 by lazy {
        this.cameraToWorldTransform * imageToCameraTransform
    }

    // Image width and height is fixed for the lifetime, while orientation might change
    // it should be treated as read-only !
    val imageWidth: Int
        get() = imageDimension.width
    val imageHeight: Int
        get() = imageDimension.height

    fun getTransformFromNormalizedLocalToGlobalImageCoordinates(
        rotation: Rotation,
        regionOfInterestImageNormalized: Float4
    ): Float3x3 {
        return getTransformFromLocalToGlobalImageCoordinates(
            1,
            1,
            regionOfInterestImageNormalized,
            0f,
            rotation
        )
    }

    fun getTransformFromLocalToGlobalImageCoordinates(
        inputDimension: ImageDimension,
        rotatedRegionOfInterestImage: RotatedRect,
        rotation: Rotation
    ): Float3x3 {
        return getTransformFromLocalToGlobalImageCoordinates(
            inputDimension.width,
            inputDimension.height,
            rotatedRegionOfInterestImage.rect,
            rotatedRegionOfInterestImage.radians,
            rotation
        )
    }

    /**
     * Returns a transformation matrix from local (0..inputWidth,0..inputHeight) interpolated
     * coordinate system to the global image coordinate system (0..camera.imageWidth,
     * 0..camera.imageHeight). The region of interest is the area of interest to map local to global
     * coordinates.
     */
    fun getTransformFromLocalToGlobalImageCoordinates(
        inputWidth: Int,
        inputHeight: Int,
        regionOfInterestImage: Float4,
        regionOfInterestImageRadians: Float,
        rotation: Rotation
    ): Float3x3 {

        val width = imageDimension.width
        val height = imageDimension.height
        val widthF = width.toFloat()
        val heightF = height.toFloat()

        val widthRoi = regionOfInterestImage.getWidth() * widthF
        val heightRoi = regionOfInterestImage.getHeight() * heightF

        // A 1x1 input means normalized coordinates. The scale is then the ROI size in pixels and
        // keeps its own aspect ratio without averaging.
        val passThrough = inputWidth == 1 && inputHeight == 1

        val scaleX: Float
        val scaleY: Float

        when (rotation) {
            Rotation.Rotate0Degree, Rotation.Rotate180Degree -> {
                scaleX = widthRoi / inputWidth
                scaleY = heightRoi / inputHeight
            }

            Rotation.Rotate90Degree, Rotation.Rotate270Degree -> {
                // At 90 and 270 degrees the input axes run across the image axes, so the input
                // width is matched against the ROI height.
                scaleX = heightRoi / inputWidth
                scaleY = widthRoi / inputHeight
            }
        }

        var scaleXInterpolated = scaleX
        var scaleYInterpolated = scaleY
        if (!passThrough) {

            // A single averaged scale keeps the mapping free of distortion. For a 640x480 px ROI
            // and a 256x256 input, scaleX=2.5 and scaleY=1.875, so both become 2.1875.
            val scaleXYInterpolated = (scaleXInterpolated + scaleYInterpolated) / 2f

            // Validate interpolation, e.g. for scaling or aspect ratio conversion
            // It's recommended that all models have the same aspect ratio input
            val allowedError = 0.1
            // Only the X deviation is checked because, against the mean, |mean-X| always equals
            // |mean-Y|. In the example above it is 0.3125, which is over 0.1 and logs a warning.
            val scaleXdiff = abs(scaleXYInterpolated - scaleXInterpolated).toDouble()
            if (scaleXdiff > allowedError) {
                logger.warn(
                    "Camera.getTransformFromLocalToGlobalImageCoordinates: Aspect ratios " +
                            "of regionOfInterest and modelInputSize are not equal: $scaleXInterpolated | $scaleYInterpolated . " +
                            "This will lead to distortions! " +
                            "Scaling factor will be averaged to $scaleXYInterpolated"
                )
            }
            // Both scales are replaced even after a warning, so the result is never anisotropic.
            scaleXInterpolated = scaleXYInterpolated
            scaleYInterpolated = scaleXYInterpolated
        }

        // Apply optional rotation of region of interest
        val roiAngle = regionOfInterestImageRadians - rotation.radians

        // Shift the model input from [0.5, 1.5] to [0,1]
        // If no need to interpolate, we want the correct pixel offset, hence start at 0
        // Otherwise, we want the center of that pixel, hence shift by 0.5
        val centerOffsetX = if (inputWidth == 1) 0f else 0.5f
        val centerOffsetY = if (inputHeight == 1) 0f else 0.5f

        val combinedTransform: Float3x3

        // In this matrices, center of ROI becomes origin for rotation and each axis is scaled by image-to-ROI aspect ratio
        if (roiAngle == 0.0f) {
            // skip rotate 0 degree matrix components
            val roiCenterOffsetX = (centerOffsetX - inputWidth * 0.5f) * scaleXInterpolated
            val roiCenterOffsetY = (centerOffsetY - inputHeight * 0.5f) * scaleYInterpolated
            // The translation maps the local center onto the ROI center in pixels. With a 1x1
            // input, an ROI at x=0.25 with width 0.5 on a 640-wide image gives widthRoi=320, so
            // local 0 maps to 160 and local 1 maps to 480.
            combinedTransform = Float3x3(
                scaleXInterpolated, 0f, 0f,
                0f, scaleYInterpolated, 0f,
                roiCenterOffsetX + (-centerOffsetX + widthRoi * 0.5f + regionOfInterestImage.x * widthF),
                roiCenterOffsetY + (-centerOffsetY + heightRoi * 0.5f + regionOfInterestImage.y * heightF),
                1f
            )

        } else {
            // Scale, rotate around the ROI center, then move the ROI into image coordinates
            val roiCenterOffsetX = (centerOffsetX - inputWidth * 0.5f) * scaleXInterpolated
            val roiCenterOffsetY = (centerOffsetY - inputHeight * 0.5f) * scaleYInterpolated
            val roiOriginX = -centerOffsetX + widthRoi * 0.5f + regionOfInterestImage.x * widthF
            val roiOriginY = -centerOffsetY + heightRoi * 0.5f + regionOfInterestImage.y * heightF

            // Rotate about the ROI center, then translate. The translation is the rotated
            // local-center offset plus the ROI center, so the local center still lands on the ROI
            // center. At angle 0 this gives the same matrix as the branch above.
            combinedTransform = Float3x3(
                cos(roiAngle) * scaleXInterpolated, sin(roiAngle) * scaleXInterpolated, 0f,
                -sin(roiAngle) * scaleYInterpolated, cos(roiAngle) * scaleYInterpolated, 0f,
                cos(roiAngle) * roiCenterOffsetX - sin(roiAngle) * roiCenterOffsetY + roiOriginX,
                roiCenterOffsetX * sin(roiAngle) + roiCenterOffsetY * cos(roiAngle) + roiOriginY,
                1f
            )
        }

        return combinedTransform
    }


    fun getTransformToScreenCoordinates(
        screenWidth: Int,
        screenHeight: Int,
        screenRotation: Rotation
    ): Float3x3 {
        // Front-lens images are mirrored by default.
        return getTransformToScreenCoordinates(
            screenWidth,
            screenHeight,
            screenRotation,
            lensFacing == LensFacing.FRONT
        )
    }

    fun getTransformToScreenCoordinates(
        screenWidth: Int,
        screenHeight: Int,
        screenRotation: Rotation,
        mirror: Boolean
    ): Float3x3 {
        // Cropping is the default fit.
        return getTransformToScreenCoordinates(
            screenWidth,
            screenHeight,
            screenRotation,
            mirror,
            true
        )
    }

    fun getTransformToScreenCoordinates(
        screenWidth: Int,
        screenHeight: Int,
        screenRotation: Rotation,
        mirror: Boolean,
        doCrop: Boolean
    ): Float3x3 {
        val imageToScreenRotation = imageToScreenRotation(screenRotation)
        // Cropping fills the whole screen and may cut off image edges. Letterboxing shows the
        // whole image with padding.
        val imageFit = if (doCrop) ImageFit.CENTER_CROP else ImageFit.LETTERBOX_PADDING
        val targetRegion = centeredImageRegion(
            imageWidth, imageHeight,
            screenWidth, screenHeight,
            imageToScreenRotation,
            imageFit
        )
        return discreteAffineTransform(
            imageWidth, imageHeight,
            screenWidth, screenHeight,
            imageToScreenRotation.radians,
            targetRegion,
            mirror
        )
    }

    /**
     * Returns the rotated image width and height, e.g. for orientation correction of non-square images
     */
    fun imageDimensionWithOrientation(rotation: Rotation): IntArray {
        val imageWidth = imageDimension.width
        val imageHeight = imageDimension.height
        return when (rotation) {
            // Quarter turns swap the sides, for example 640x480 becomes 480x640.
            Rotation.Rotate90Degree, Rotation.Rotate270Degree ->
                intArrayOf(imageHeight, imageWidth)

            Rotation.Rotate180Degree, Rotation.Rotate0Degree ->
                intArrayOf(imageWidth, imageHeight)
        }
    }

    /**
     * Returns a transformation matrix from camera image (0..camera.imageWidth,0..camera.imageHeight) coordinate system
     * to rotated original coordinate system (0..camera.imageWidth,0..camera.imageHeight). The region of interest is the
     * area of interest to map local to global coordinates and can be different from the global image.
     */
    fun imageRotationTransform(rotation: Rotation): Float3x3 {
        val imageWidth = imageDimension.width
        val imageHeight = imageDimension.height

        val widthF = imageWidth.toFloat()
        val heightF = imageHeight.toFloat()
        return when (rotation) {
            Rotation.Rotate0Degree -> Float3x3.IDENTITY

            // The height offset keeps rotated x non-negative. The output spans height by width,
            // matching imageDimensionWithOrientation.
            Rotation.Rotate90Degree -> Float3x3(
                0f, 1f, 0f,
                -1f, 0f, 0f,
                heightF, 0f, 1f
            )

            // The last three values are the translation. With it the corner (0,0) maps to
            // (width,height), which keeps rotated coordinates inside the image range.
            Rotation.Rotate180Degree -> Float3x3(
                -1f, 0f, 0f,
                0f, -1f, 0f,
                widthF, heightF, 1f
            )

            Rotation.Rotate270Degree -> Float3x3(
                0f, -1f, 0f,
                1f, 0f, 0f,
                0f, widthF, 1f
            )
        }
    }

    /**
     * Transfers a 3d point from world space to camera space.
     * @param point3d must be given in right-handed-coordinate system! (point.z is 'behind' the camera)
     * @see worldToCameraSpace
     */

    fun worldToCameraSpace(point3d: Float3): Float3 {
        return worldToCameraSpace(viewMatrix, point3d)
    }

    /**
     * Transfers a 3d point from camera space to world space.
     * @param point3d in right-handed-coordinate system! (camera space point of +/- infinity is in front of the camera! coordinates behind are negative)
     */
    fun cameraToWorldSpace(point3d: Float3): Float3 {
        // cameraPose maps camera space to world space, so no inversion is needed here.
        val transformed = cameraPose * point3d.toHomogenousFloat4()
        // Same sentinel rule as projectPoint: an unusable w returns Float3.MAX_VALUE instead of
        // dividing.
        if (transformed.w == 0f || transformed.w.isInfinite() || transformed.w.isNaN()) {
            return Float3.MAX_VALUE
        }
        transformed /= transformed.w
        return make_float3(transformed.x, transformed.y, transformed.z)
    }

    /**
     * Projects a 3d point in world space to a 2d point on the image plane.
     * @param point3d must be given in right-handed-coordinate system! (point.z is 'behind' the camera)
     * @return a 2d point on the image plane using the top-left screen point as origin (same as pictures and compute vision)
     */
    fun projectPoint(point3d: Float3): Float2 {
        val projected4d = worldToImageTransform * point3d.toHomogenousFloat4()

        // A z of zero, infinity or NaN cannot be divided out, so Float2.MAX_VALUE is returned as a
        // sentinel that callers must check.
        if (projected4d.z == 0f || projected4d.z.isInfinite() || projected4d.z.isNaN()) {
            return Float2.MAX_VALUE
        }
        // Skips the division when the point is already normalized.
        if (projected4d.z != 1f) {
            projected4d /= projected4d.z
        }
        return make_float2(projected4d.x, projected4d.y)

    }

    /**
     * Lifts a 2d point from image space into 3d depth.
     * The final point is relative to world space.
     * @param pointImage a 2d point on the image plane using the top-left screen point as origin (left-handed system: x/y image, z is depth) (same as pictures and compute vision)
     * @param depth the depth of the point, measured in meters.
     * @return a 3d point in the world-space (right-handed-coordinate system)
     * @see imagePointToRay
     */
    fun liftPoint(pointImage: Float2, depth: Float): Float3 {
        return liftPoint(viewMatrix, intrinsicsMatrix, pointImage, depth)
    }

    /**
     * Computes the ray starting from the camera position pointing to the correct scene location for a 2d point on the image.
     * Tip: use ray.getPoint(depthInMeter) in order to get a world-point
     * The starting position of the ray is the same as `getWorldPosition(Camera)`
     * @param pointImage a 2d point on the image plane using the top-left screen point as origin (left-handed system: x/y image, z is depth) (same as pictures and compute vision)
     * @return a right-handed ray in world-space
     * @see getWorldPosition
     * @see liftPoint
     */
    fun imagePointToRay(pointImage: Float2): Ray {
        // The ray starts at the camera's world position.
        return imagePointToRay(viewMatrix, intrinsicsMatrix, getWorldPosition(this), pointImage)
    }


    /**
     * Computes the global rotation only based on the device orientation.
     *
     */
    fun imageToScreenRotation(): Rotation {
        // Reads the device rotation at call time, so two calls can return different results.
        val deviceRotation = currentDeviceRotation()
        return imageToScreenRotation(deviceRotation)
    }

    /**
     * Computes the global rotation based on the device orientation and other hardware factors.
     */
    fun imageToScreenRotation(deviceRotation: Rotation): Rotation {
        return imageToScreenRotation(lensFacing, sensorRotation, deviceRotation)
    }

    /**
     * Projects a point expressed within global camera coordinates into 2D image coordinates.
     */
    fun projectCameraPointToPixelCoordinates(point3dCamera: Float3): Float2 {
        val projected = cameraToImageTransform * point3dCamera
        val (x, y, w) = projected
        return make_float2(x / w, y / w)
    }

    /**
     * Transforms a 2D image point into a 3D ray in camera space.
     */
    fun imagePointToCameraRay(imagePoint: Float2): Ray {
        // In camera space the camera sits at the origin, so only the direction depends on the
        // pixel. The direction is normalized to unit length.
        return Ray(
            origin3(),
            (imageToCameraTransform * imagePoint.toFloat3()).normalized()
        )
    }

    @Serializable
    enum class LensFacing {
        FRONT,
        BACK,
        EXTERNAL
    }

}

/**
 * Position of the camera
 */
val Camera.worldPosition: Float3
    get() = cameraPose.columns(3).run {
        // The fourth column of the pose is its translation.
        make_float3(x, y, z)
    }

@JvmName("worldPositionOf")
fun getWorldPosition(camera: Camera) = camera.worldPosition

/**
 * Normalized direction where the camera is looking at (negative z axis)
 */
val Camera.viewDirection: Float3
    get() = cameraPose.to3x3Rotation() * make_float3(0.0f, 0.0f, -1.0f)

/**
 * Compute a new object position after a hit test point.
 *
 * Basically ray-casting to virtual floors in front of the user camera.
 *
 * @param hitPosition the hit position from a hit test, normally in the center of the screen
 * @param expectedDistanceFromFloor virtual floor offset tu current floor (position)
 */
fun Camera.correctObjectPositionAfterHitTest(hitPosition: Float3, expectedDistanceFromFloor: Float): Float3 {
    val cameraPosition = worldPosition
    // This is the camera position dropped to the height of the hit point.
    val cameraProjection = make_float3(cameraPosition.x, hitPosition.y, cameraPosition.z)
    val distanceEyes = cameraPosition.distance(hitPosition)
    val projectedDistance = cameraProjection.distance(hitPosition)
    // This is the depression angle from the camera to the hit point. A hit straight below gives
    // π/2, so fixedDistance is near 0. Equal points give NaN.
    val angle = acos(projectedDistance / distanceEyes)
    val fixedDistance = expectedDistanceFromFloor / tan(angle)
    // The point moves toward the camera along the floor, then rises by the offset. At 45° with
    // offset 0.5, it moves 0.5.
    val movedPosition = (cameraProjection - hitPosition).safeNorm() * fixedDistance

    return hitPosition + movedPosition + make_float3(0.0f, expectedDistanceFromFloor, 0.0f)
}

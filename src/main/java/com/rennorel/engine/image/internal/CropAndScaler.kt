/*
 * Base for cropping, scaling and rotating a ByteBuffer image into a region of a preallocated
 * image. The constructor first checks that the destination region fits. It then turns the
 * normalized region of interest into pixel rectangles: a nonzero rotateRads replaces the region by
 * its normalized rotated bounding box, which is then clamped to the image. From these it derives
 * where the in-image part lands in the destination and how big it is, swapping destination width
 * and height for 90 and 270 degrees, for subclasses to use in invoke.
 */
package com.rennorel.engine.image.internal

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.device.Rotation.Rotate0Degree
import com.rennorel.engine.device.Rotation.Rotate180Degree
import com.rennorel.engine.device.Rotation.Rotate270Degree
import com.rennorel.engine.device.Rotation.Rotate90Degree
import com.rennorel.engine.image.ByteBufferImage
import com.rennorel.engine.image.FilterMode
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.image.prepareRegionOfInterestForConvertScaleRotate
import com.rennorel.engine.math.*
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn

abstract class CropAndScaler(
    srcImage: ByteBufferImage,

    private val regionOfInterest: Float4,

    protected val dstWidth: Int,

    protected val dstHeight: Int,

    protected val preAllocatedImage: ByteBufferImage,

    protected val preAllocatedOffsetX: Int,

    protected val preAllocatedOffsetY: Int,

    protected val mode: FilterMode,

    protected val rotateRads: Float,

    protected val imageRotation: Rotation,

    protected val bufferPool: ByteBufferPool
) {
    /**
     * Runs before the property initializers below, so a too-small preAllocatedImage fails with
     * IllegalArgumentException before any geometry is computed.
     */
    init {
        require(preAllocatedImage.width >= dstWidth + preAllocatedOffsetX) {
            "preAllocatedImage width ${preAllocatedImage.width} < $dstWidth + offset $preAllocatedOffsetX"
        }
        require(preAllocatedImage.height >= dstHeight + preAllocatedOffsetY) {
            "preAllocatedImage height ${preAllocatedImage.height} < $dstHeight + offset $preAllocatedOffsetY"
        }
    }

    /**
     * Read-only view sharing content with the source, but with its own position and limit.
     */
    protected val srcBuffer: ByteBuffer = srcImage.buffer.asReadOnlyBuffer()
    protected val srcFormat: ImageFormat = srcImage.format
    protected val srcWidth: Int = srcImage.width
    /**
     * Derived from the width, not read from the image's buffer layout.
     */
    protected val srcRowStride: Int =
        srcFormat.getBytesPerRowOfPlane(srcWidth, 0)

    // With rotation, the normalized bounding box of the rotated region is used.
    protected val imageRoI: Float4 = if (rotateRads == 0.0F) regionOfInterest else
        prepareRegionOfInterestForConvertScaleRotate(
            RotatedRect(regionOfInterest.scale(srcWidth.toFloat(), srcImage.height.toFloat()), rotateRads).boundingRect()
                .scale(1f / srcWidth, 1f / srcImage.height),
            srcImage
        )

    // Part of the region of interest that lies inside the image.
    private val clampedRoI: Float4 = imageRoI.intersect(NORM_RECT)
        .apply {
            // Throws if the region of interest misses the image entirely.
            require(width > 0 && height > 0) {
                "regionOfInterest $regionOfInterest / $imageRoI does not intersect with image ${srcImage.width}x${srcImage.height}"
            }
        }

    /**
     * Unclamped, so it may exceed the image: width 1.2 on a 100-pixel-wide image gives 120.
     */
    protected val cropWidth: Int = (imageRoI.width * srcWidth).roundToInt()

    protected val cropHeight: Int = (imageRoI.height * srcImage.height).roundToInt()

    /**
     * Pixel rectangle of the part of the region lying inside the image.
     */
    protected val clampedCropX: Int = (clampedRoI.x * srcWidth).roundToInt()

    protected val clampedCropY: Int = (clampedRoI.y * srcImage.height).roundToInt()

    protected val clampedCropWidth: Int = (clampedRoI.width * srcWidth).roundToInt()

    protected val clampedCropHeight: Int = (clampedRoI.height * srcImage.height).roundToInt()

    /**
     * Measured against regionOfInterest, not imageRoI: a clamped width of 1.0 over a requested 1.2
     * gives about 0.83.
     */
    protected val clampedScaleWidthRatio: Float =
        clampedRoI.width / regionOfInterest.width

    protected val clampedScaleHeightRatio: Float =
        clampedRoI.height / regionOfInterest.height

    /**
     * Blank destination pixels before the image starts when the region begins left of it: |x| /
     * width times the scaled width, kept within 0 to scaleWidth - 1. For example, x = -0.2, width
     * 1.2, no rotation and dstWidth 120 give 0.2 / 1.2 * 120 = 20.
     */
    protected val dstOffsetX = if (imageRoI.x < 0.0F) (abs(imageRoI.x) / imageRoI.width * when (imageRotation) {
        Rotate0Degree, Rotate180Degree -> (dstWidth * (imageRoI.width / regionOfInterest.width)).roundToInt()
        Rotate90Degree, Rotate270Degree -> (dstHeight * (imageRoI.width / regionOfInterest.width)).roundToInt()
    }).roundToInt().coerceIn(0, (when (imageRotation) {
        Rotate0Degree, Rotate180Degree -> (dstWidth * (imageRoI.width / regionOfInterest.width)).roundToInt()
        Rotate90Degree, Rotate270Degree -> (dstHeight * (imageRoI.width / regionOfInterest.width)).roundToInt()
    } - 1)) else 0

    /**
     * Same as dstOffsetX, for the top edge and using the height terms.
     */
    protected val dstOffsetY = if (imageRoI.y < 0.0F) (abs(imageRoI.y) / imageRoI.height * when (imageRotation) {
        Rotate0Degree, Rotate180Degree -> (dstHeight * (imageRoI.height / regionOfInterest.height)).roundToInt()
        Rotate90Degree, Rotate270Degree -> (dstWidth * (imageRoI.height / regionOfInterest.height)).roundToInt()
    }).roundToInt().coerceIn(0, (when (imageRotation) {
        Rotate0Degree, Rotate180Degree -> (dstHeight * (imageRoI.height / regionOfInterest.height)).roundToInt()
        Rotate90Degree, Rotate270Degree -> (dstWidth * (imageRoI.height / regionOfInterest.height)).roundToInt()
    } - 1)) else 0

    /**
     * Destination size of the whole imageRoI; for 90 and 270 degrees the source x-axis maps to
     * destination height. With rotateRads 0 and no image rotation this equals dstWidth.
     */
    protected val scaleWidth = when (imageRotation) {
        Rotate0Degree, Rotate180Degree -> (dstWidth * (imageRoI.width / regionOfInterest.width)).roundToInt()
        Rotate90Degree, Rotate270Degree -> (dstHeight * (imageRoI.width / regionOfInterest.width)).roundToInt()
    }
    protected val scaleHeight = when (imageRotation) {
        Rotate0Degree, Rotate180Degree -> (dstHeight * (imageRoI.height / regionOfInterest.height)).roundToInt()
        Rotate90Degree, Rotate270Degree -> (dstWidth * (imageRoI.height / regionOfInterest.height)).roundToInt()
    }
    /**
     * Capped so that offset plus size stays within scaleWidth; the example above gives min(100,
     * 120 - 20) = 100.
     */
    protected val clampedScaleWidth = when (imageRotation) {
        Rotate0Degree, Rotate180Degree -> min((dstWidth * clampedScaleWidthRatio).roundToInt(), scaleWidth - dstOffsetX)
        Rotate90Degree, Rotate270Degree -> min((dstHeight * clampedScaleWidthRatio).roundToInt(), scaleWidth - dstOffsetX)
    }
    protected val clampedScaleHeight = when (imageRotation) {
        Rotate0Degree, Rotate180Degree -> min((dstHeight * clampedScaleHeightRatio).roundToInt(), scaleHeight - dstOffsetY)
        Rotate90Degree, Rotate270Degree -> min((dstWidth * clampedScaleHeightRatio).roundToInt(), scaleHeight - dstOffsetY)
    }

    protected val toFormat: ImageFormat = preAllocatedImage.format

    /**
     * Subclasses implement the actual pixel work here.
     */
    abstract operator fun invoke()
}

package com.rennorel.engine.pipeline

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.ImageFit
import com.rennorel.engine.camera.centeredImageRegion
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.Image
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.image.prepareRegionOfInterestForConvertScaleRotate
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.time.monotonicTime

/**
 * Interface for implementing image conversion.
 */
interface ImageConvertScaleRotateContext {
    val rotation: Rotation
    val to: ImageFormat
    val dstImageWidth: Int
    val dstImageHeight: Int
    val regionOfInterest: Float4
    /**
     * Letterbox padding unless an implementation overrides it.
     */
    val imageFit: ImageFit get() = ImageFit.LETTERBOX_PADDING

    /**
     * Override this property only if you are able to use [ByteBufferPool]s
     * without reclaiming ownership.
     */
    @Suppress("DEPRECATION")
    @Deprecated(
        """
            Overriding this property may introduce a memory leak if dispose is not called!
            Please use explicit ownership transfer of a ByteBufferPool via convertScaleRotate stage builder function.
        """,
        ReplaceWith("null")
    )
    /**
     * A non-null pool here is never disposed by this interface. Callers must dispose it
     * themselves.
     */
    val bufferPool: ByteBufferPool? get() = null

    /**
     * Performs image conversion using internal conversion parameters.
     */
    fun convertScaleRotate(input: Image, bufferPool: ByteBufferPool): Image {
        // Only the conversion call is timed. Logging is excluded from the duration.
        val startTime = monotonicTime()
        val converted = input.convertScale(
            to,
            regionOfInterest,
            rotation,
            dstImageWidth,
            dstImageHeight,
            bufferPool,
        )
        val duration = monotonicTime() - startTime
        logger.verbose {
            "From ${input.format} (${input.width}x${input.height}) to $to (${dstImageWidth}x$dstImageHeight) " +
                " with $rotation, $regionOfInterest: $duration ms"
        }
        return converted
    }

    /**
     * Creates a region of interest covering the full frame, centered and fitted
     * for the rotation and imageFit parameters.
     *
     * The region is then rotated with the [Float3x3] matching the rotation.
     */
    fun createFullFrameOrientedRegionOfInterest(
        srcImageWidth: Int,
        srcImageHeight: Int,
    ): Float4 {
        // Fitting already takes rotation and imageFit into account. The matrix below then maps the
        // region into the rotated orientation.
        val regionOfInterest =
            centeredImageRegion(
                srcImageWidth, srcImageHeight,
                dstImageWidth, dstImageHeight,
                rotation, imageFit
            )
        // One matrix per Rotation. Rotate0Degree leaves the fitted region unchanged. Adding a
        // Rotation value requires a matching branch here.
        val rotationMatrix = when (rotation) {
            Rotation.Rotate0Degree -> Float3x3.IDENTITY
            Rotation.Rotate90Degree -> Float3x3(
                0f, 1f, 0f,
                -1f, 0f, 0f,
                1f, 0f, 1f
            )
            Rotation.Rotate180Degree -> Float3x3(
                -1f, 0f, 0f,
                0f, -1f, 0f,
                1f, 1f, 1f,
            )
            Rotation.Rotate270Degree -> Float3x3(
                0f, -1f, 0f,
                1f, 0f, 0f,
                0f, 1f, 1f,
            )
        }

        // The order matters: the matrix is applied to the region, matrix first.
        return rotationMatrix * regionOfInterest
    }

    /**
     * Create a rotated region of interest [Float4],
     * so that the full image will be selected for processing.
     */
    fun createFullFrameRegionOfInterestForConvertScaleRotate(image: Image) =
        prepareRegionOfInterestForConvertScaleRotate(
            createFullFrameOrientedRegionOfInterest(image.width, image.height),
            image
        )

    /**
     * Forwards to the Float4 extension so implementations can override how the region is adapted
     * to the image.
     */
    fun prepareRegionOfInterestForConvertScaleRotate(
        regionOfInterest: Float4,
        image: Image,
    ) = regionOfInterest.prepareRegionOfInterestForConvertScaleRotate(image)

    companion object {
        private val logger = NamedLogger("ConvertScaleRotate")
    }
}

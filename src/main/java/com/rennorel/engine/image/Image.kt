package com.rennorel.engine.image

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.internal.ImageIO
import com.rennorel.engine.lifecycle.Reference
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.make_rect
import java.io.IOException

/**
 * Interface to represent image in the [Engine]. This interface abstracts
 * underlying implementation.
 */
public interface Image : Reference {
    /**
     * Width of the image in pixels.
     */
    public val width: Int
    /**
     * Height of the image in pixels.
     */
    public val height: Int
    /**
     * Pixel format of the image.
     * @see [ImageFormat]
     */
    public val format: ImageFormat

    /**
     * This keeps the whole image (ROI 0..1), applies no rotation and keeps the size, so only the
     * pixel format changes. BILINEAR filtering is used.
     */
    public fun convert(to: ImageFormat, bufferPool: ByteBufferPool): Image {
        return convertScale(
            to = to,
            regionOfInterest = make_rect(0f, 0f, 1f, 1f),
            rotate = Rotation.Rotate0Degree,
            width = width,
            height = height,
            bufferPool = bufferPool)
    }

    /**
     * Function that will convert, when needed, and scale an [Image].
     *
     * @param to The image format to which this image will be converted
     * @param regionOfInterest A normalized [Float4] representing a rectangle
     * of buffer, on which crop and further scale or conversion will be applied
     * @param rotate Desired rotation
     * @param width Width of the desired output
     * @param height Height of the desired output
     * @param bufferPool A [ByteBufferPool] for internal objects allocation
     * @param mode The desired [FilterMode] to be applied
     *
     * @return An [Image] containing the converted/scaled source image
     */
    public fun convertScale(
        to: ImageFormat,
        regionOfInterest: Float4,
        rotate: Rotation,
        width: Int,
        height: Int,
        bufferPool: ByteBufferPool,
        mode: FilterMode = FilterMode.BILINEAR
    ): Image {
        // The output is allocated at exactly width x height, and the crop is written at offset (0,
        // 0), so it fills the whole output image.
        val output = Image.zeroImage(to, width, height, bufferPool)
        cropAndScaleToBuffer(
            regionOfInterest,
            width,
            height,
            output,
            0,
            0,
            mode,
            rotate,
            bufferPool)

        return output
    }

    /**
     * Function that will write, when needed, and scale an [Image].
     *
     * @param regionOfInterest A normalized [Float4] representing a rectangle
     * of buffer, on which crop and further scale or conversion will be applied
     * @param dstWidth Width of the desired output
     * @param dstHeight Height of the desired output
     * @param preAllocatedImage A pre-allocated [Image] provided by the caller.
     * Since implementation buffer might refer subsets of image, need to provide
     * target arguments as well
     * @param preAllocatedOffsetX starting offset for [preAllocatedImage]
     * @param preAllocatedOffsetY starting offset for [preAllocatedImage]
     * @param mode The desired [FilterMode] to be applied
     * @param rotate Desired rotation
     * @param bufferPool A [ByteBufferPool] for internal objects allocation
     */
    public fun cropAndScaleToBuffer(
        regionOfInterest: Float4,
        dstWidth: Int,
        dstHeight: Int,
        preAllocatedImage: Image,
        preAllocatedOffsetX: Int,
        preAllocatedOffsetY: Int,
        mode: FilterMode = FilterMode.BILINEAR,
        rotate: Rotation = Rotation.Rotate0Degree,
        bufferPool: ByteBufferPool
    )

    /**
     * Function that will write, when needed, and scale an [Image]
     * */
    public fun cropAndScaleRotatedRoiToBuffer(
        regionOfInterest: Float4,
        dstWidth: Int,
        dstHeight: Int,
        preAllocatedImage: Image,
        preAllocatedOffsetX: Int,
        preAllocatedOffsetY: Int,
        mode: FilterMode = FilterMode.BILINEAR,
        rotateRads: Float = 0f,
        imageRotation: Rotation = Rotation.Rotate0Degree,
        bufferPool: ByteBufferPool
    )

    /**
     * Save image to the filePath.
     */
    public fun save(filePath: String)

    /**
     * @return raw byte array pixels.
     */
    public fun toByteArray(): ByteArray

    /**
     * The return type is Any so each implementation can return its own platform image. nativeSave
     * relies on ByteBufferImage returning a Bitmap.
     */
    public fun toDebugViewable(): Any

    public companion object {
        public fun zeroImage(
            format: ImageFormat,
            width: Int,
            height: Int,
            bufferPool: ByteBufferPool = ByteBufferPool.DIRECT_ALLOCATION_POOL
        ): Image {
            return ImageIO.zeroImage(format, width, height, bufferPool)
        }

        public fun loadImage(filePath: String): Image {
            return ImageIO.loadImage(filePath)
        }

        @Throws(IOException::class)
        public fun loadImageFromAssets(filePath: String): Image {
            return ImageIO.loadImageFromAssets(filePath)
        }

        public fun fromByteArray(
            array: ByteArray,
            format: ImageFormat,
            width: Int,
            height: Int
        ): Image {
            return ImageIO.fromByteArray(array, format, width, height)
        }

        /**
         * width and height have no defaults and come after layout. To use the default NV12,
         * callers must pass width and height by name.
         */
        public fun fromByteArrayYUV420(
            array: ByteArray,
            layout: YUVLayout = YUVLayout.NV12,
            width: Int,
            height : Int
        ): Image {
            return ImageIO.fromByteArrayYUV420(array, layout, width, height)
        }
    }
}

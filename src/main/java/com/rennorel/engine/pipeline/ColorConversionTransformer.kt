/*
 * Function object that converts an image to one fixed target format, keeping its width, height and
 * orientation, with output drawn from the direct-allocation byte buffer pool.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.Image
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.make_rect

internal class ColorConversionTransformer(private val to: ImageFormat) : (Image) -> Image {
    override fun invoke(image: Image): Image {
        val from: ImageFormat = image.format
        logger.verbose {
            "Convert image $from to $to"
        }
        // Keeping the source width and height with no rotation leaves the format as the only thing
        // that changes.
        return image.convertScale(
            to = to,
            regionOfInterest = rect,
            rotate = Rotation.Rotate0Degree,
            width = image.width,
            height = image.height,
            bufferPool = ByteBufferPool.DIRECT_ALLOCATION_POOL,
        )
    }

    companion object {
        val logger: Logger = Logger("ColorConversionTransformer")

        /**
         * Shared rectangle at the origin with width and height 1, used as the region of interest
         * for every conversion.
         */
        val rect: Float4 = make_rect(
            x = 0f,
            y = 0f,
            width = 1f,
            height = 1f
        )
    }
}

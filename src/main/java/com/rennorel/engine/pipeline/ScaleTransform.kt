package com.rennorel.engine.pipeline

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.centeredImageRegion
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.CropAndScale
import com.rennorel.engine.image.Image
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.make_rect

public class ScaleTransform(
    private val width: Int,
    private val height: Int,
    private val options : CropAndScale = CropAndScale.CenterCrop,
) : (Image) -> Image {
    override fun invoke(p1: Image): Image {
        logger.verbose { "Rescale Image to $width x $height with option $options" }
        // Output keeps the input format, applies no rotation, and takes its buffers from the
        // direct allocation pool. Center crop takes the centered region of the target's aspect ratio.
        return p1.convertScale(
            to = p1.format,
            regionOfInterest = if (options == CropAndScale.CenterCrop) centeredImageRegion(p1.width, p1.height, width, height) else rect,
            rotate = Rotation.Rotate0Degree,
            width = width,
            height = height,
            bufferPool = ByteBufferPool.DIRECT_ALLOCATION_POOL
        )
    }

    public companion object {
        public val logger: Logger = Logger("ScaleTransform")
        /**
         * The unit rectangle selects the whole source image.
         */
        public val rect: Float4 = make_rect(0f, 0f, 1f, 1f)
    }
}

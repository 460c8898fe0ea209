package com.rennorel.engine.image

import com.rennorel.engine.camera.ImageDimension

/**
 * Sub-images are stacked vertically in one image.
 */
data class BatchImage(
    val image: Image,
    val imageSize: ImageDimension,
    val validImages: Int
) {
    /**
     * E.g. a 960-high image of 320-high tiles gives batchSize 3; validImages must not exceed it.
     */
    init {
        if (image.height % imageSize.height != 0) {
            throw IllegalArgumentException("This is not a valid batch image. The height of the batch image should be a multiple of the sub image height")
        } else if (batchSize < validImages) {
            throw IllegalArgumentException("The number of regionIds must be less or equal to the batchsize")
        }
    }

    val batchSize
        get() = image.height / imageSize.height
}

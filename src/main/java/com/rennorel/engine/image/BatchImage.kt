/*
 * Packs several crops of one image into a single tall image, one fixed-size tile per region of
 * interest. Both toBatchImage variants allocate a zeroed image batchSize tiles high, crop and
 * scale each rectangle into the tile at row offset k times the tile height, and wrap the result in
 * BatchImage with the number of filled tiles. BatchImage checks that the tall image splits evenly
 * into tiles and that the filled count fits.
 */
package com.rennorel.engine.image

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float4

data class BatchImage(
    val image: Image,
    val imageSize: ImageDimension,
    val validImages: Int
) {
    init {
        // The tall image must be a whole number of tiles; a zero tile height would make this
        // modulo throw ArithmeticException.
        if (image.height % imageSize.height != 0) {
            throw IllegalArgumentException("This is not a valid batch image. The height of the batch image should be a multiple of the sub image height")
        } else if (batchSize < validImages) {
            throw IllegalArgumentException("The number of regionIds must be less or equal to the batchsize")
        }
    }

    /**
     * Computed on each access rather than stored, so init above can use it; a 960-pixel-high image
     * with 240-pixel tiles gives 4.
     */
    val batchSize
        get() = image.height / imageSize.height
}

/**
 * Convenience function to convert the given [Image] to a [BatchImage]
 */
@ExperimentalUnsignedTypes
fun Image.toBatchImage(
    rects: List<Float4>,
    dstSize: ImageDimension,
    batchSize: Int,
    bufferPool: ByteBufferPool,
    rotate: Rotation = Rotation.Rotate0Degree,
    dstFormat: ImageFormat = ImageFormat.BGRA8888,
): BatchImage {

    // TODO: remove any blacked out areas?
    check(rects.isNotEmpty()) { "no rects in list!" }
    // check throws IllegalStateException, so an empty list or more rectangles than tiles fails
    // before any buffer is taken.
    check(rects.size <= batchSize) {
        "The given batchSize is $batchSize but you provided ${rects.size} regions. Not clear how to handle this."
    }

    // Create an image in dstFormat, tall enough for the whole batch, with zeros in it
    val (w, h) = dstSize
    // Tiles with no rectangle stay zero, and validImages records how many leading tiles hold real
    // crops.
    val batchImage = Image.zeroImage(dstFormat, w, batchSize * h, bufferPool)
    // Rectangle k lands at column 0, row k*h, so with h = 224 the third rectangle starts at row
    // 448.
    rects.forEachIndexed { k, roi ->
        cropAndScaleToBuffer(
            regionOfInterest = roi,
            dstWidth = w,
            dstHeight = h,
            preAllocatedImage = batchImage,
            preAllocatedOffsetX = 0,
            preAllocatedOffsetY = k * h,
            rotate = rotate,
            bufferPool = bufferPool,
        )
    }
    return BatchImage(batchImage, dstSize, rects.size)
}

/**
 * Convenience function to convert the given [Image] to a [BatchImage]
 */
@ExperimentalUnsignedTypes @ExperimentalStdlibApi
fun Image.toBatchImage(
    rects: List<Float4>,
    rectRotations: List<Float> ,
    dstSize: ImageDimension,
    batchSize: Int,
    bufferPool: ByteBufferPool,
    rotate: Rotation = Rotation.Rotate0Degree,
    dstFormat: ImageFormat = ImageFormat.BGRA8888,
): BatchImage {

    // TODO: remove any blacked out areas?
    check(rects.isNotEmpty()) { "no rects in list!" }
    check(rects.size <= batchSize) {
        "The given batchSize is $batchSize but you provided ${rects.size} regions. Not clear how to handle this."
    }
    // Equal lengths matter because zip would silently drop the extra items of the longer list.
    check(rects.size == rectRotations.size) {
        "The rect & rotation sizes do not match, ${rects.size} and ${rectRotations.size} respectively"
    }

    // Create an image in dstFormat, tall enough for the whole batch, with zeros in it
    val (w, h) = dstSize
    val batchImage = Image.zeroImage(dstFormat, w, batchSize * h, bufferPool)
    rects.zip(rectRotations).forEachIndexed { k, (roi, rotation) ->
        cropAndScaleRotatedRoiToBuffer(
            regionOfInterest = roi,
            dstWidth = w,
            dstHeight = h,
            preAllocatedImage = batchImage,
            preAllocatedOffsetX = 0,
            preAllocatedOffsetY = k * h,
            rotateRads = rotation,
            imageRotation = rotate,
            bufferPool = bufferPool,
        )
    }
    return BatchImage(batchImage, dstSize, rects.size)
}

package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.image.Image
import com.rennorel.engine.image.ImageFormat
import kotlin.math.abs

/**
 * Describes how to feed an image to the model
 */
interface ImageFeatureDescription : FeatureDescription {
    /**
     * @return Image size for the model
     */
    val imageSize: Pair<Int, Int>

    /**
     * Possible image sizes of images.
     *
     * Note that this is different from [imageSize]. [imageSize] denotes
     * actual image sizes used by the model, while this is a list of
     * available input sizes.
     *
     * If this list is empty, then [imageSize] is used
     */
    val imageSizes: List<Pair<Int, Int>>
    val numChannels: Int

    /**
     * Select the best search image size given input image width and height
     */
    fun selectBest(
        inputImageWidth: Int,
        inputImageHeight: Int
    ): Pair<Int, Int> {
        // Start from imageSize so an empty imageSizes returns it unchanged. A zero input height
        // gives an infinite or NaN ratio that no candidate beats, so imageSize is returned.
        var bestImageSize = imageSize
        val imageAspectRatio = inputImageWidth.toFloat() / inputImageHeight
        var bestImageAspectProportionDiff =
            abs((bestImageSize.first.toFloat() / bestImageSize.second) - imageAspectRatio)

        imageSizes.forEach { imageSize ->
            val w = imageSize.first.toFloat()
            val h = imageSize.second.toFloat()
            val imageAspectProportionDiff = abs((w / h) - imageAspectRatio)

            // determine if imageSize is closer to the input aspect ratio
            if (imageAspectProportionDiff < bestImageAspectProportionDiff) {
                bestImageSize = imageSize
                bestImageAspectProportionDiff = imageAspectProportionDiff
            }
        }
        return bestImageSize
    }

    /**
     * Feed image to feature
     */
    fun toFeature(
        image: Image,
        bufferPool: ByteBufferPool
    ): Feature
}

/**
 * @return The [ImageFormat] that this image feature describes
 */
fun ImageFeatureDescription.inferImageFormat() =
    when (numChannels) {
        // Channel counts other than 1 and 4 fall back to RAW.
        1 -> ImageFormat.YUV_Y
        4 -> ImageFormat.BGRA8888
        else -> ImageFormat.RAW
    }

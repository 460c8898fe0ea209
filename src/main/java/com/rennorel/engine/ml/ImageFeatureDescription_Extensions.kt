/*
 * Turns an Image into a Feature for an ImageFeatureDescription. The rect-based overloads first
 * crop the rects, optionally each with its own rotation, into one batched image sized by the
 * description's imageSize and batchSize. Those overloads own that batched image and lend the
 * Feature to block only for that call. The BatchImage overload leaves release to its caller, and
 * toFeatureSet wraps a single Feature with its description.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.BatchImage
import com.rennorel.engine.image.Image
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.image.toBatchImage
import com.rennorel.engine.math.Float4

// The batched image is released once block has returned.
inline fun <T> ImageFeatureDescription.toFeature(
    image: Image,
    rects: List<Float4>,
    bufferPool: ByteBufferPool,
    rotateImage: Rotation = Rotation.Rotate0Degree,
    format: ImageFormat = ImageFormat.BGRA8888,
    block: (Feature) -> T
): T {
    val batchImage = image.toBatchImage(
        rects, ImageDimension(imageSize.first.toInt(), imageSize.second.toInt()),
        batchSize,
        bufferPool,
        rotateImage,
        format
    )
    // The batch is created outside try, so a throw from toBatchImage releases nothing, while a
    // throw from toFeature or block still releases it.
    try {
        return block(this.toFeature(batchImage.image, bufferPool))
    } finally {
        batchImage.image.release()
    }
}

// The batched image is released once block has returned.
@OptIn(ExperimentalStdlibApi::class)
inline fun <T> ImageFeatureDescription.toFeature(
    image: Image,
    rects: List<Float4>,
    rectRotations: List<Float>,
    bufferPool: ByteBufferPool,
    rotateImage: Rotation = Rotation.Rotate0Degree,
    format: ImageFormat = ImageFormat.BGRA8888,
    block: (Feature) -> T
): T {
    val batchImage = image.toBatchImage(
        rects, rectRotations,
        ImageDimension(imageSize.first.toInt(), imageSize.second.toInt()), batchSize, bufferPool,
        rotateImage,
        format
    )
    try {
        return block(this.toFeature(batchImage.image, bufferPool))
    } finally {
        batchImage.image.release()
    }
}

/**
 * Release is left to whoever owns batchImage.
 */
inline fun <T> ImageFeatureDescription.toFeature(
    batchImage: BatchImage,
    bufferPool: ByteBufferPool,
    block: (Feature) -> T
): T =
    block(this.toFeature(batchImage.image, bufferPool))

fun ImageFeatureDescription.toFeatureSet(image: Image, bufferPool: ByteBufferPool): Map<String, Feature> {
    // The whole image is converted with no cropping or batching.
    val feature = toFeature(image, bufferPool)
    return featureSetOf(Pair(feature, this))
}

/*
 * Defines a model runner whose predict overloads all reduce their inputs to a feature map and pass
 * it to the single abstract predict that takes a map and a buffer pool. The image and batch-image
 * overloads wrap one image through an ImageFeatureDescription. The rect overloads first build a
 * BatchImage sized by the description, then release that BatchImage's image once prediction
 * returns or throws. Disposing deregisters the accelerator from the model, and onReady by default
 * runs its callback at once.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.BatchImage
import com.rennorel.engine.image.Image
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.image.toBatchImage
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.math.Float4

interface InferenceRuntime : Disposable {

    val model: Model

    val accelerator: Accelerator

    val config: MLRuntimeConfig?

    fun reset()

    /**
     * Uses only the wrapped image of the batch and does not release it, unlike the rect overloads,
     * which build and release their own BatchImage.
     */
    fun predict(on: BatchImage, description: ImageFeatureDescription, bufferPool: ByteBufferPool): Map<String, Feature> =
        predict(
            on = featureSetOf(description.toFeature(on.image, bufferPool)),
            bufferPool = bufferPool
        )

    fun predict(on: Image, description: ImageFeatureDescription, bufferPool: ByteBufferPool): Map<String, Feature> =
        predict(
            on = featureSetOf(description.toFeature(on, bufferPool)),
            bufferPool = bufferPool
        )

    /**
     * Packs both images into one feature set, so both reach the model in a single predict call.
     */
    fun predict(
        on1: Image,
        description1: ImageFeatureDescription,
        on2: Image,
        description2: ImageFeatureDescription,
        bufferPool: ByteBufferPool
    ): Map<String, Feature> =
        predict(
            on = featureSetOf(
                description1.toFeature(on1, bufferPool),
                description2.toFeature(on2, bufferPool)
            ),
            bufferPool = bufferPool
        )

    /**
     * Defaults to no rotation, and through the next overload to BGRA8888 as the destination
     * format.
     */
    fun predict(
        on: Image,
        rects: List<Float4>,
        description: ImageFeatureDescription,
        bufferPool: ByteBufferPool
    ): Map<String, Feature> = predict(on, rects, description, bufferPool, Rotation.Rotate0Degree)

    fun predict(
        on: Image,
        rects: List<Float4>,
        description: ImageFeatureDescription,
        bufferPool: ByteBufferPool,
        rotateImage: Rotation
    ): Map<String, Feature> =
        predict(
            on,
            rects,
            description,
            bufferPool,
            rotateImage,
            ImageFormat.BGRA8888
        )

    fun predict(
        on: Image,
        rects: List<Float4>,
        description: ImageFeatureDescription,
        bufferPool: ByteBufferPool,
        rotateImage: Rotation,
        format: ImageFormat
    ): Map<String, Feature> {
        // Turns the rects of on into a batch of description.batchSize images at the description's
        // imageSize, applying rotateImage and converting to format, with buffers taken from
        // bufferPool.
        val image: BatchImage = on.toBatchImage(
            rects,
            ImageDimension(description.imageSize.first, description.imageSize.second),
            description.batchSize,
            bufferPool,
            rotate = rotateImage,
            dstFormat = format
        )
        // The finally block releases the batch image even when feature building or prediction
        // throws.
        return try {
            predict(featureSetOf(description.toFeature(image.image, bufferPool)), bufferPool)
        } finally {
            image.image.release()
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun predict(
        on: Image,
        rects: List<Float4>,
        rectRotations: List<Float>,
        description: ImageFeatureDescription,
        bufferPool: ByteBufferPool,
        rotateImage: Rotation,
        format: ImageFormat
    ): Map<String, Feature> {
        // Same as the previous overload, except that rectRotations is also passed when the batch
        // is built.
        val image: BatchImage = on.toBatchImage(
            rects,
            rectRotations,
            ImageDimension(description.imageSize.first, description.imageSize.second),
            description.batchSize,
            bufferPool,
            rotate = rotateImage,
            dstFormat = format
        )
        return try {
            predict(featureSetOf(description.toFeature(image.image, bufferPool)), bufferPool)
        } finally {
            image.image.release()
        }
    }

    fun predict(on: Map<String, Feature>, bufferPool: ByteBufferPool): Map<String, Feature>

    /**
     * Only deregisters the accelerator from the model.
     */
    override fun dispose() =  model.deregister(accelerator)

    /**
     * Calls the callback synchronously on the calling thread, so by default a runtime reports
     * ready as soon as this is called.
     */
    fun onReady(callback: () -> Unit) = callback()
}

/*
 * Groups several descriptions of one image input that differ only in spatial size, and turns a
 * ByteBufferImage into a feature for whichever size matches the image. The first alternative
 * supplies the name, type, shape, batch size and raw-array conversions, and its shape is read as
 * batch, height, width, channels. toFeature first checks the channel count, then picks an
 * alternative index by size. It then either passes uint8 bytes through or converts them into a
 * pooled float buffer, applying the configured normalization through native calls. The feature it
 * returns carries the chosen index alongside that alternative's description.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.image.ByteBufferImage
import com.rennorel.engine.image.Image
import com.rennorel.engine.nativecore.bufferutilsJNI
import java.nio.ByteOrder


class TensorImageFeatureDescription(
    private val alternatives: List<TensorDescription>,
    val normalization: ImageNormalizationParameter?
) : TensorDescription, ImageFeatureDescription {
    /**
     * first() throws NoSuchElementException on an empty list, so at least one alternative is
     * required.
     */
    private val firstAlternative = alternatives.first()


    /**
     * Shape entries 2 and 1 become width and height, so a shape of [1, 224, 320, 3] gives 320 to
     * 224.
     */
    override val imageSize: Pair<Int, Int> = firstAlternative.featureShape.let { it[2] to it[1] }
    /**
     * Channels are the last dimension, which is 3 in that example.
     */
    override val numChannels: Int = firstAlternative.featureShape.let { it[it.size - 1] }
    // Only the first occurrence of the primary size is removed, so index + 1 maps back into alternatives
    override val imageSizes: List<Pair<Int, Int>> = alternatives
        .map { it.featureShape.let { it[2] to it[1] } }
        .minus(imageSize)

    override fun toFeature(image: Image, bufferPool: ByteBufferPool): Feature {
        // Only ByteBufferImage is accepted, because the conversion reads its buffer directly.
        if (image !is ByteBufferImage) {
            throw IllegalArgumentException("Unsupported Image type ${image::class} for feature $this")
        }

        val sourceBuffer = image.buffer

        if (image.format.channels != numChannels) {
            error("Unsupported image format ${image.format}, required $numChannels channels")
        }

        // Height is divided by batchSize, so an image holding batchSize frames stacked vertically
        // matches one frame's size; e.g. 320x448 with batch 2 gives 320 to 224.
        val candidateSize = image.width to image.height / batchSize
        // Index 0 stands for the primary size, and this wrapper itself serves as the description.
        val (alternativeIndex, alternativeDescription) = if (candidateSize == this.imageSize) {
            0 to this
        } else {
            if (candidateSize !in imageSizes) {
                error("Unsupported image size $candidateSize for ${this.name}")
            }
            // Adding 1 skips the primary entry at alternatives[0]: with sizes 224, 320 and 448,
            // imageSizes is [320, 448], so 448 maps to index 2.
            val index = imageSizes.indexOf(candidateSize) + 1
            index to alternatives[index]
        }

        return when (featureType) {
            FeatureType.float32 -> {
                // The count is taken before rewind, so it covers the bytes between the current
                // position and the limit, while conversion reads from index 0; each byte becomes
                // one float.
                val numValids = sourceBuffer.remaining()
                sourceBuffer.rewind()

                val floatBuffer = run {
                    // Four bytes are taken per float, e.g. 150528 values need 602112 bytes, and
                    // native order is set before asFloatBuffer, which keeps the order the buffer
                    // has at that moment.
                    val buffer = bufferPool.take((numValids * Float.SIZE_BITS) / Byte.SIZE_BITS)
                        .order(ByteOrder.nativeOrder())
                    val floatBuffer = buffer.asFloatBuffer()
                    val normalizationParameters = normalization
                    if (normalizationParameters == null) {
                        bufferutilsJNI.uint8_to_float32_buffer(sourceBuffer, floatBuffer, numValids)
                    } else {
                        // Per-channel normalization handles only 3 or 4 channels, needs that many
                        // means and stds, and rounds the count down to whole pixels: 10 bytes with
                        // 3 channels convert 9.
                        if (normalizationParameters.isByChannel) {
                            when (numChannels) {
                                4 -> bufferutilsJNI.uint8_to_float32_buffer_normalize_rgba(
                                    sourceBuffer,
                                    floatBuffer,
                                    numValids / 4 * 4,
                                    normalizationParameters.means[0],
                                    normalizationParameters.means[1],
                                    normalizationParameters.means[2],
                                    normalizationParameters.means[3],
                                    normalizationParameters.stds[0],
                                    normalizationParameters.stds[1],
                                    normalizationParameters.stds[2],
                                    normalizationParameters.stds[3],
                                )
                                3 -> bufferutilsJNI.uint8_to_float32_buffer_normalize_rgb(
                                    sourceBuffer,
                                    floatBuffer,
                                    numValids / 3 * 3,
                                    normalizationParameters.means[0],
                                    normalizationParameters.means[1],
                                    normalizationParameters.means[2],
                                    normalizationParameters.stds[0],
                                    normalizationParameters.stds[1],
                                    normalizationParameters.stds[2],
                                )
                                else -> error("Unsupported number of channels $numChannels")
                            }
                        } else if (normalizationParameters.isIdentity) {
                            // Identity normalization takes the same native call as having no
                            // normalization at all.
                            bufferutilsJNI.uint8_to_float32_buffer(sourceBuffer, floatBuffer, numValids)
                        } else if (normalizationParameters.isUInt8ToZeroMean) {
                            bufferutilsJNI.uint8_to_float32_buffer_zero_mean(sourceBuffer, floatBuffer, numValids)
                        } else if (normalizationParameters.isUInt8ToZeroMeanScaled) {
                            bufferutilsJNI.uint8_to_float32_buffer_zero_mean_scaled(sourceBuffer, floatBuffer, numValids,
                                normalizationParameters.std)
                        } else {
                            // Any other scalar setting passes both its mean and its std to the
                            // general routine.
                            bufferutilsJNI.uint8_to_float32_buffer_normalize_fallback(sourceBuffer, floatBuffer, numValids,
                                normalizationParameters.mean, normalizationParameters.std
                            )
                        }
                    }
                    // The run block returns the pooled ByteBuffer rather than the float view, so
                    // the name floatBuffer below actually refers to that byte buffer.
                    buffer
                }
                MultiInterpreterTfLiteFeature(alternativeIndex, floatBuffer, alternativeDescription, bufferPool)
            }
            FeatureType.uint8 -> {
                // uint8 input hands the image's own buffer to the feature without copying it.
                MultiInterpreterTfLiteFeature(alternativeIndex, sourceBuffer, alternativeDescription, bufferPool)
            }
            else -> error("Unsupported Feature target data type $featureType")
        }
    }

    /**
     * These members and the array conversions below delegate to the first alternative, so they
     * ignore the other sizes.
     */
    override val name: String
        get() = firstAlternative.name
    override val tensorIndex: Int
        get() = firstAlternative.tensorIndex
    override val batchSize: Int
        get() = firstAlternative.batchSize
    override val numElements: Int
        get() = firstAlternative.numElements
    override val featureType: FeatureType
        get() = firstAlternative.featureType
    override val featureShape: IntArray
        get() = firstAlternative.featureShape

    override fun toFeature(byteArray: ByteArray, bufferPool: ByteBufferPool): Feature =
        firstAlternative.toFeature(byteArray, bufferPool)

    override fun toFeature(doubleArray: DoubleArray, bufferPool: ByteBufferPool): Feature =
        firstAlternative.toFeature(doubleArray, bufferPool)

    override fun toFeature(floatArray: FloatArray, bufferPool: ByteBufferPool): Feature =
        firstAlternative.toFeature(floatArray, bufferPool)
}

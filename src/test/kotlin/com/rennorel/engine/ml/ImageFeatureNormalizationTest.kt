/*
 * Turns a 2x1 RGB byte image into a float tensor through TensorImageFeatureDescription. It checks
 * the values with no normalisation, with one mean, with one mean and one std, and with per-channel
 * means and stds.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.image.ByteBufferImage
import com.rennorel.engine.image.ImageFormat
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import java.nio.ByteBuffer

/**
 * A model's float image input, fed from an RGB image through the bufferutils natives.
 */
class ImageFeatureNormalizationTest {
    private val pool = ByteBufferPool(4)

    /** A [1, 1, 2, 3] float tensor: one row of two RGB pixels. */
    private val input = object : TensorDescription {
        override val tensorIndex = 0
        override val name = "image"
        override val featureType = FeatureType.float32
        override val featureShape = intArrayOf(1, 1, 2, 3)
    }

    /**
     * Six bytes make two pixels of red, green and blue. The buffer is rewound so reading starts at
     * byte 0.
     */
    private val image = ByteBufferImage(
        ImageFormat.RAW, 2, 1,
        ByteBuffer.allocateDirect(6).put(byteArrayOf(0, 64, 128.toByte(), 255.toByte(), 10, 20)).apply { rewind() }
    )

    private fun features(normalization: ImageNormalizationParameter?) =
        TensorImageFeatureDescription(listOf(input), normalization).toFeature(image, pool).toFloatArray()

    @Test
    fun pixelsAreNormalisedAsTheModelAsks() {
        // Without parameters, the bytes pass through unchanged as floats.
        assertArrayEquals(floatArrayOf(0f, 64f, 128f, 255f, 10f, 20f), features(null), 1e-6f)
        // A mean on its own is subtracted, for example 0 - 128 = -128.
        assertArrayEquals(
            floatArrayOf(-128f, -64f, 0f, 127f, -118f, -108f),
            features(ImageNormalizationParameter(mean = 128f)), 1e-6f
        )
        // With a std as well, the difference is also divided: (64 - 128) / 128 = -0.5. In the
        // per-channel case after this, the second pixel's green gives 10 / 2 = 5 and its blue
        // gives (20 - 64) / 2 = -22.
        assertArrayEquals(
            floatArrayOf(-1f, -0.5f, 0f, 127f / 128f, -118f / 128f, -108f / 128f),
            features(ImageNormalizationParameter(mean = 128f, std = 128f)), 1e-6f
        )
        // Per channel: red, green and blue each with their own mean and std.
        assertArrayEquals(
            floatArrayOf(0f, 32f, 32f, 255f, 5f, -22f),
            features(ImageNormalizationParameter(means = arrayOf(0f, 0f, 64f), stds = arrayOf(1f, 2f, 2f))), 1e-6f
        )
    }
}

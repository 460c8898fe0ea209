/*
 * Calls the bufferutils natives that turn bytes into floats plainly, around a zero mean, or per
 * RGB channel, and checks each output against numbers worked by hand.
 */
package com.rennorel.engine.nativecore

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import java.nio.ByteBuffer
import java.nio.ByteOrder

class BufferUtilsTest {

    private fun convert(vararg bytes: Int, call: (ByteBuffer, java.nio.FloatBuffer) -> Unit): FloatArray {
        val source = ByteBuffer.allocateDirect(bytes.size).apply { bytes.forEach { put(it.toByte()) }; rewind() }
        // Four bytes per float, in native byte order, so that get reads the floats back as they
        // were written.
        val target = ByteBuffer.allocateDirect(bytes.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        call(source, target)
        return FloatArray(bytes.size) { target.get(it) }
    }

    @Test
    fun uint8ImagesAreNormalisedPerChannelAndAroundZero() {
        val rgb = convert(0, 128, 255, 10, 20, 30) { s, d ->
            bufferutils.uint8_to_float32_buffer_normalize_rgb(s, d, 6, 1f, 2f, 3f, 2f, 4f, 8f)
        }
        // Means 1, 2, 3 and stds 2, 4, 8 repeat for each pixel: (0 - 1) / 2 = -0.5, (128 - 2) / 4
        // = 31.5 and (30 - 3) / 8 = 3.375.
        assertArrayEquals(floatArrayOf(-0.5f, 31.5f, 31.5f, 4.5f, 4.5f, 3.375f), rgb, 1e-5f)

        val scaled = convert(0, 128, 255) { s, d -> bufferutils.uint8_to_float32_buffer_zero_mean_scaled(s, d, 3, 128f) }
        // Subtracts 128 and then divides by 128, so 0 becomes -1 and 128 becomes 0.
        assertArrayEquals(floatArrayOf(-1f, 0f, 127f / 128f), scaled, 1e-6f)

        val plain = convert(0, 200, 255) { s, d -> bufferutils.uint8_to_float32_buffer(s, d, 3) }
        assertArrayEquals(floatArrayOf(0f, 200f, 255f), plain, 0f)
    }
}

/*
 * Calls the libyuv bindings directly. NV21 chroma is split into planes and converted to ARGB. An
 * I420 image is cropped through sliced buffers, scaled, then rotated by an affine matrix, and the
 * results are checked byte by byte.
 */
package com.rennorel.engine.nativelibyuv

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.nio.ByteBuffer

class YuvJniTest {

    private fun direct(vararg bytes: Int): ByteBuffer =
        ByteBuffer.allocateDirect(bytes.size).apply { bytes.forEach { put(it.toByte()) }; rewind() }

    /**
     * Reads a byte as a value from 0 to 255.
     */
    private fun ByteBuffer.at(i: Int) = get(i).toInt() and 0xff

    /**
     * A view that starts at position and shares the bytes, so cropping needs no copy.
     */
    private fun ByteBuffer.offset(position: Int): ByteBuffer = duplicate().apply { position(position) }.slice()

    @Test
    fun nv21FrameConvertsToArgb() {
        // 4x2: a white, a black and two grey pixels on the left, a red 2x2 block on the right.
        val y = direct(255, 0, 76, 76, 128, 128, 76, 76)
        // NV21 interleaves V before U, one pair for each 2x2 block.
        val vu = direct(128, 128, 255, 85)
        val u = ByteBuffer.allocateDirect(2)
        val v = ByteBuffer.allocateDirect(2)
        // One row of two pairs: even bytes go to v and odd bytes to u.
        yuvJNI.SplitUVPlane(vu, 4, v, 2, u, 2, 2, 1)
        val argb = ByteBuffer.allocateDirect(4 * 4 * 2)
        // The ARGB stride is 16 bytes, four pixels of four bytes; a return of 0 means success.
        assertEquals(0, yuvJNI.J420ToARGB(y, 4, u, 2, v, 2, argb, 16, 4, 2))

        // libyuv's ARGB is B, G, R, A in memory.
        fun pixel(x: Int, row: Int) = IntArray(4) { argb.at(row * 16 + x * 4 + it) }
        assertArrayEquals(intArrayOf(255, 255, 255, 255), pixel(0, 0))
        assertArrayEquals(intArrayOf(0, 0, 0, 255), pixel(1, 0))
        // Full-range J420 turns Y = 128 with neutral chroma into grey 128.
        assertArrayEquals(intArrayOf(128, 128, 128, 255), pixel(0, 1))
        val red = pixel(3, 1)
        // Red allows a tolerance of 3 for rounding.
        assertEquals(0.0, red[0].toDouble(), 3.0)
        assertEquals(0.0, red[1].toDouble(), 3.0)
        assertEquals(255.0, red[2].toDouble(), 3.0)
    }

    @Test
    fun i420CropScaleAndRotate() {
        // 4x4 source, Y = 40 * row + 10 * column, U = 50 60 / 70 80, V grey.
        val y = direct(*IntArray(16) { 40 * (it / 4) + 10 * (it % 4) })
        val u = direct(50, 60, 70, 80)
        val v = direct(128, 128, 128, 128)

        // Crop columns 2..3 (sliced as CropAndScalerYUV does) and scale them to 4 columns.
        val sy = ByteBuffer.allocateDirect(16)
        val su = ByteBuffer.allocateDirect(4)
        val sv = ByteBuffer.allocateDirect(4)
        // The 2x4 crop starts at luma column 2 and chroma column 1. With no filter each column
        // doubles, so luma row r reads 40r + 20, 40r + 20, 40r + 30, 40r + 30, and the U rows
        // become 60, 60 and 80, 80.
        assertEquals(0, yuvJNI.I420Scale(
            y.offset(2), 4, u.offset(1), 2, v.offset(1), 2, 2, 4,
            sy, 4, su, 2, sv, 2, 4, 4, yuvJNI.kFilterNone_get()
        ))

        // 90 degrees clockwise: destination (x, y) shows source (y, 3 - x); column-major 3x3.
        val rotate90 = floatArrayOf(0f, -1f, 0f, 1f, 0f, 0f, 0f, 3f, 1f)
        val dy = ByteBuffer.allocateDirect(16)
        val du = ByteBuffer.allocateDirect(4)
        val dv = ByteBuffer.allocateDirect(4)
        yuvJNI.I420AffineTransformF(sy, 4, su, 2, sv, 2, 4, 4, rotate90, dy, 4, du, 2, dv, 2, 4, 4)

        // Row 0 takes source column 0, reading from row 3 upwards: 140, 100, 60, 20.
        assertArrayEquals(intArrayOf(140, 100, 60, 20), IntArray(4) { dy.at(it) })
        // Row 3 takes source column 3 in the same way: 150 down to 30.
        assertArrayEquals(intArrayOf(150, 110, 70, 30), IntArray(4) { dy.at(12 + it) })
        // Chroma turns the same way at half size, so each U row reads 80, 60.
        assertArrayEquals(intArrayOf(80, 60, 80, 60), IntArray(4) { du.at(it) })
        assertArrayEquals(intArrayOf(128, 128, 128, 128), IntArray(4) { dv.at(it) })
    }
}

package com.rennorel.engine.image

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.initializeSdkForTests
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.pipeline.ScaleTransform
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.test.assertFailsWith

@RunWith(RobolectricTestRunner::class)
class CameraImageToModelInputTest {
    @Before
    fun setUp() = initializeSdkForTests()

    private val pool = ByteBufferPool.DIRECT_ALLOCATION_POOL

    /**
     * An 8x4 NV21 camera frame: luma 40 in its top-left 4x2 quadrant and 200 elsewhere; chroma V=200, U=128
     * everywhere, so each pixel comes out with blue equal to its luma and a raised red.
     */
    private val frame = Image.fromByteArrayYUV420(
        ByteArray(8 * 4) { i -> (if (i % 8 < 4 && i / 8 < 2) 40 else 200).toByte() } +
            ByteArray(8 * 4 / 2) { i -> (if (i % 2 == 0) 200 else 128).toByte() },
        YUVLayout.NV21, 8, 4
    )

    /** Blue and red of the BGRA pixel at (x, y). */
    private fun Image.blueRed(x: Int, y: Int): Pair<Int, Int> {
        val offset = (y * width + x) * 4
        val bytes = toByteArray()
        return (bytes[offset].toInt() and 0xff) to (bytes[offset + 2].toInt() and 0xff)
    }

    @Test
    fun nv21FrameIsConvertedRotatedCroppedAndScaledIntoAModelInput() {
        // Rotated a quarter turn clockwise, the dark top-left quadrant lands top-right of the 4x8 input.
        val upright = frame.convertScale(ImageFormat.BGRA8888, make_rect(0f, 0f, 1f, 1f), Rotation.Rotate90Degree, 4, 8, pool)
        assertEquals(40 to 141, upright.blueRed(3, 0))
        assertEquals(40 to 141, upright.blueRed(2, 3))
        assertEquals(200 to 255, upright.blueRed(0, 0))
        assertEquals(200 to 255, upright.blueRed(3, 4))

        // Two regions scaled to 2x2 tiles, stacked in a batch of three; the unused tile stays zero.
        val batch = frame.toBatchImage(
            listOf(make_rect(0f, 0f, 0.5f, 0.5f), make_rect(0.5f, 0.5f, 0.5f, 0.5f)), ImageDimension(2, 2), 3, pool
        )
        assertEquals(3, batch.batchSize)
        assertEquals(2, batch.validImages)
        val (darkBlue, _) = batch.image.blueRed(1, 1)
        val (brightBlue, _) = batch.image.blueRed(0, 2)
        assertEquals(40f, darkBlue.toFloat(), 3f)
        assertEquals(200f, brightBlue.toFloat(), 3f)
        assertEquals(0 to 0, batch.image.blueRed(1, 5))

        assertFailsWith<IllegalStateException> {
            frame.toBatchImage(List(3) { make_rect(0f, 0f, 1f, 1f) }, ImageDimension(2, 2), 2, pool)
        }
    }

    @Test
    fun yuv420TilesOfABatchFromAYuvOrBgraImageKeepTheirChromaInTheirOwnRows() {
        val bgra = frame.convertScale(ImageFormat.BGRA8888, make_rect(0f, 0f, 1f, 1f), Rotation.Rotate0Degree, 8, 4, pool)
        for (source in listOf(frame, bgra)) {
            // Two regions as 4x4 tiles in a batch of three: chroma rows 0-1 and 2-3 are theirs, 4-5 stay zero.
            val batch = source.toBatchImage(
                listOf(make_rect(0f, 0f, 0.5f, 1f), make_rect(0.5f, 0f, 0.5f, 1f)), ImageDimension(4, 4), 3, pool,
                dstFormat = ImageFormat.YUV_420
            )
            for (plane in (batch.image as ByteBufferImage).planes.drop(1)) {
                val rows = (0 until 6).map { row -> (0 until 2).map { plane.buffer.get(row * plane.rowStride + it).toInt() and 0xff } }
                assertEquals(rows.toString(), List(4) { true } + List(2) { false }, rows.map { row -> row.all { it > 0 } })
            }
        }
    }

    @Test
    fun scaleTransformCropsTheCenterOfAnImageOfAnotherAspectRatio() {
        // Dark only in its two leftmost columns, which a centered square crop of the 8x4 image leaves out.
        val edged = Image.fromByteArrayYUV420(
            ByteArray(8 * 4) { i -> (if (i % 8 < 2) 40 else 200).toByte() } + ByteArray(8 * 4 / 2) { 128.toByte() },
            YUVLayout.NV21, 8, 4
        ).convertScale(ImageFormat.BGRA8888, make_rect(0f, 0f, 1f, 1f), Rotation.Rotate0Degree, 8, 4, pool)
        val square = ScaleTransform(4, 4)(edged)
        assertEquals(4 to 4, square.width to square.height)
        assertEquals(200f, square.blueRed(0, 0).first.toFloat(), 3f)
    }
}

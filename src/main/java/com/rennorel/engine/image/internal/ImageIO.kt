/*
 * Builds ByteBuffer-backed Image objects in three ways: zero-filled images taken from a pool,
 * images copied from byte arrays, and YUV 4:2:0 images split into Y, U and V plane views. Path and
 * asset loading are passed straight on to top-level functions. Plane views are slices or
 * duplicates of one buffer, so they share bytes with the image's main buffer. Chroma width and
 * height are halved with rounding up, so odd sizes keep a chroma sample for the last column and
 * row.
 */
package com.rennorel.engine.image.internal

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.image.ByteBufferImage
import com.rennorel.engine.image.Image
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.image.YUVLayout
import com.rennorel.engine.nativelibyuv.yuvJNI
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal object ImageIO {

    /**
     * Takes a pool buffer sized by the format and zeroes it. For YUV_420 the buffer is cut into
     * three I420 plane slices; other formats wrap the whole buffer. The pool's give function is
     * passed to the image together with the buffer.
     */
    fun zeroImage(format: ImageFormat, width: Int, height: Int, bufferPool: ByteBufferPool): Image {
        val size = format.getSizeInBytes(width, height)
        val buffer = bufferPool.take(size)
        // Fills all size bytes with 0 by treating the buffer as a single row of size bytes, with
        // zero stride and height 1.
        yuvJNI.SetPlane(buffer, 0, size, 1, 0)
        // Halving rounds up: width 5 gives uvWidth 3.
        val uvWidth = (width + 1) / 2
        val uvHeight = (height + 1) / 2
        val image = when (format) {
            ImageFormat.YUV_420 -> ByteBufferImage(
                format,
                width,
                height,
                buffer,
                bufferPool = bufferPool::give,
                planes = arrayOf(
                    ByteBufferImage.Plane(width, 1, buffer.run {
                        // Each slice moves the shared buffer's position and limit. Every new
                        // position equals the previous limit, so position never passes the limit.
                        // For 4x4, Y covers bytes 0 to 16, U 16 to 20 and V 20 to 24.
                        position(0)
                        limit(width * height)
                        slice()
                    }),
                    ByteBufferImage.Plane(uvWidth, 1, buffer.run {
                        position(width * height)
                        limit(width * height + uvHeight * uvWidth)
                        slice()
                    }),
                    ByteBufferImage.Plane(uvWidth, 1, buffer.run {
                        position(width * height + uvHeight * uvWidth)
                        limit(size)
                        slice()
                    }),
                ),
                layout = YUVLayout.I420
            )
            else -> ByteBufferImage(
                format,
                width,
                height,
                buffer,
                bufferPool = bufferPool::give
            )
        }
        // Slicing left the buffer's window on the V plane, so reset it to cover the whole buffer
        // before returning it inside the image.
        buffer.position(0)
        buffer.limit(size)
        return image
    }

    fun loadImage(filePath: String) = loadImageFromPath(filePath)

    @Throws(IOException::class)
    fun loadImageFromAssets(filePath: String) = com.rennorel.engine.image.internal.loadImageFromAssets(filePath)

    /**
     * Initializes the image from the given byte array with the specified [ImageFormat]
     * @param array  the byte array containing the image data
     * @param format the image format
     */
    fun fromByteArray(array: ByteArray, format: ImageFormat, width: Int, height: Int): Image {
        return when (format) {
            // A byte array alone doesn't say how YUV_420 planes are laid out, so this path refuses
            // it.
            ImageFormat.YUV_420 -> throw IllegalArgumentException(
                "$format is currently not supported. Use fromByteArrayYUV420 with the appropriate layout hint."
            )
            else -> {
                // The buffer is sized from the format, not the array. A longer array overflows on
                // put, and a shorter one leaves the zero-filled tail in place.
                val buffer = ByteBuffer
                    .allocateDirect(format.getSizeInBytes(width, height))
                    .order(ByteOrder.nativeOrder())
                buffer.put(array)
                // Returns position to 0 after put, so readers start at the first byte.
                buffer.rewind()
                ByteBufferImage(format, width, height, buffer)
            }
        }
    }

    /**
     * Initializes the image from the given byte array with the specified YUV layout.
     * @param array  the byte array containing the image data
     * @param layout  the layout of the YUV image, defaults to [YUVLayout.NV12]
     */
    fun fromByteArrayYUV420(array: ByteArray, layout: YUVLayout = YUVLayout.NV12, width: Int, height: Int): Image {
        val format = ImageFormat.YUV_420
        val uvWidth = (width + 1) / 2
        val uvHeight = (height + 1) / 2
        // Row span of interleaved chroma, two bytes per sample pair. For 5x3: uvWidth 3, uvHeight
        // 2, pixelStride 6, size 12 + 15 = 27.
        val pixelStride = uvWidth * 2
        val size = pixelStride * uvHeight + width * height
        // One exact size fits all three layouts, since each holds 2 × uvWidth × uvHeight chroma
        // bytes, either interleaved or as two planes.
        if (array.size != size) {
            throw IllegalArgumentException(
                "Invalid data with size ${array.size} provided for YUV420 image $width x $height (bytes: $size)"
            )
        }
        val buffer = ByteBuffer
            .allocateDirect(size)
            .order(ByteOrder.nativeOrder())
        buffer.put(array)
        buffer.rewind()

        return when (layout) {
            // U and V bytes alternate after Y, U first, so U starts at width*height and V one byte
            // later, each with a step of 2. duplicate gives each plane its own position over the
            // same bytes.
            YUVLayout.NV12 -> ByteBufferImage(
                format,
                width,
                height,
                buffer,
                planes = arrayOf(
                    ByteBufferImage.Plane(width, 1, buffer.duplicate()),
                    ByteBufferImage.Plane(pixelStride, 2, buffer.duplicate().run { position(width * height); slice() }),
                    ByteBufferImage.Plane(
                        pixelStride,
                        2,
                        buffer.duplicate().run { position(width * height + 1); slice() }),
                ),
                layout = YUVLayout.NV12
            )
            // V comes first here, so U starts one byte after width*height and V starts at it.
            YUVLayout.NV21 -> ByteBufferImage(
                format,
                width,
                height,
                buffer,
                planes = arrayOf(
                    ByteBufferImage.Plane(width, 1, buffer.duplicate()),
                    ByteBufferImage.Plane(
                        pixelStride,
                        2,
                        buffer.duplicate().run { position(width * height + 1); slice() }),
                    ByteBufferImage.Plane(pixelStride, 2, buffer.duplicate().run { position(width * height); slice() }),
                ),
                layout = YUVLayout.NV21
            )
            // U and V are separate uvWidth × uvHeight planes, V directly after U.
            YUVLayout.I420 -> ByteBufferImage(
                format,
                width,
                height,
                buffer,
                planes = arrayOf(
                    ByteBufferImage.Plane(width, 1, buffer.duplicate()),
                    ByteBufferImage.Plane(uvWidth, 1, buffer.duplicate().run { position(width * height); slice() }),
                    ByteBufferImage.Plane(
                        uvWidth,
                        1,
                        buffer.duplicate().run { position(width * height + uvHeight * uvWidth); slice() }),
                ),
                layout = YUVLayout.I420
            )
        }
    }
}

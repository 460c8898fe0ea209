/*
 * Turns a ByteBufferImage into an Android Bitmap. libyuv writes every pixel into one direct buffer
 * at four bytes per pixel, and that buffer is then copied into an ARGB_8888 bitmap. The conversion
 * routine depends on the format and, for YUV 420, on the chroma layout. nativeSave encodes the
 * image's debug view to a JPEG or PNG file.
 */
package com.rennorel.engine.image

import android.graphics.Bitmap
import com.rennorel.engine.nativelibyuv.yuvJNI
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale

/**
 * Converts [ByteBufferImage] to Android [Bitmap].
 *
 * @return [Bitmap]
 */
public fun ByteBufferImage.asNativeImage(): Bitmap {
    val dstBitsPerPixel = ImageFormat.BGRA8888.bitsPerPixel
    // Sized as height × 4·width bytes with no row padding. For example, 640×480 gives 1,228,800
    // bytes, the amount copyPixelsFromBuffer reads for a bitmap of that size.
    val byteBuffer = ByteBuffer
        .allocateDirect(height * ImageFormat.BGRA8888.getBytesPerRowOfPlane(width, 0))
        .order(ByteOrder.nativeOrder())

    // Every branch passes the destination stride as dstBitsPerPixel·width/8, which is 4·width, so
    // it matches the unpadded buffer. Single-plane sources take their stride from
    // getBytesPerRowOfPlane, so their rows are taken as unpadded too.
    val result: Bitmap = when (format) {
        ImageFormat.BGRA8888 -> {
            yuvJNI.ARGBToABGR(
                buffer,
                format.getBytesPerRowOfPlane(width, 0),
                byteBuffer,
                dstBitsPerPixel * width / 8,
                width,
                height)
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                copyPixelsFromBuffer(byteBuffer)
            }
        }
        ImageFormat.ARGB8888 -> {
            yuvJNI.ARGBCopy(
                buffer,
                format.getBytesPerRowOfPlane(width, 0),
                byteBuffer,
                dstBitsPerPixel * width / 8,
                width,
                height)
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                copyPixelsFromBuffer(byteBuffer)
            }
        }
        ImageFormat.RAW -> {
            yuvJNI.RGB24ToARGB(
                buffer,
                format.getBytesPerRowOfPlane(width, 0),
                byteBuffer,
                dstBitsPerPixel * width / 8,
                width,
                height)
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                copyPixelsFromBuffer(byteBuffer)
            }
        }
        ImageFormat.BGR888 -> {
            yuvJNI.RAWToARGB(
                buffer,
                format.getBytesPerRowOfPlane(width, 0),
                byteBuffer,
                dstBitsPerPixel * width / 8,
                width,
                height)
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                copyPixelsFromBuffer(byteBuffer)
            }
        }
        ImageFormat.YUV_420 -> {
            val yPlane = planes[0]
            var uPlane = planes[1]
            val vPlane = planes[2]
            // A YUV 420 image must carry a layout; requireNotNull throws IllegalArgumentException
            // when it is null.
            val argbDirect = when (requireNotNull(layout)) {
                YUVLayout.NV21, YUVLayout.NV12 -> {

                    // Odd sizes round up. Width 5 and height 3 give uvHeight 2, uvRowStride 6 and
                    // numBytes 12, so each half holds a 3×2 chroma plane with stride 3.
                    val uvHeight = (height + 1) / 2
                    val uvRowStride = 2 * ((width + 1) / 2)
                    val numBytes = uvRowStride * uvHeight
                    val bufferUV = ByteBuffer.allocateDirect(numBytes).order(ByteOrder.nativeOrder())

                    bufferUV.position(0)
                    bufferUV.limit(numBytes / 2)

                    // Both slices share bufferUV's memory, and each keeps the position and limit
                    // set just before it.
                    val uView = bufferUV.slice()

                    bufferUV.position(numBytes / 2)
                    bufferUV.limit(numBytes)

                    val vView = bufferUV.slice()
                    bufferUV.clear()

                    // The interleaved chroma data starts at the V plane for NV21
                    if (layout != YUVLayout.NV12)
                        uPlane = vPlane

                    // NV21 data is V-first, so the destinations swap; V bytes still land in vView
                    // and U bytes in uView.
                    val srcUView = if (layout == YUVLayout.NV12) uView else vView
                    val srcVView = if (layout == YUVLayout.NV12) vView else uView

                    // De-interleaves the chroma pairs using uPlane.rowStride as the source stride;
                    // uvRowStride/2 is both the chroma width and the destination stride.
                    yuvJNI.SplitUVPlane(
                        uPlane.buffer, uPlane.rowStride,
                        srcUView, uvRowStride / 2,
                        srcVView, uvRowStride / 2,
                        uvRowStride / 2, uvHeight)

                    // With chroma made planar, NV12 and NV21 go through the same J420 conversion
                    // as the I420 branch.
                    yuvJNI.J420ToABGR(
                        yPlane.buffer, yPlane.rowStride,
                        uView, uvRowStride / 2,
                        vView, uvRowStride / 2,
                        byteBuffer, dstBitsPerPixel * width / 8,
                        width, height)
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                        copyPixelsFromBuffer(byteBuffer)
                    }
                }
                YUVLayout.I420 -> {
                    yuvJNI.J420ToABGR(
                        yPlane.buffer, yPlane.rowStride,
                        uPlane.buffer, uPlane.rowStride,
                        vPlane.buffer, vPlane.rowStride,
                        byteBuffer, dstBitsPerPixel * width / 8,
                        width, height)
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                        copyPixelsFromBuffer(byteBuffer)
                    }
                }
                else -> {
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                        copyPixelsFromBuffer(byteBuffer)
                    }
                }
            }
            argbDirect
        }
        ImageFormat.YUV_Y -> {
            // Each luma byte becomes a grey pixel.
            yuvJNI.J400ToARGB(
                buffer,
                format.getBytesPerRowOfPlane(width, 0),
                byteBuffer,
                dstBitsPerPixel * width / 8,
                width,
                height)
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                copyPixelsFromBuffer(byteBuffer)
            }
        }
    }
    return result
}

/**
 * The file at filePath is created or overwritten, and only its extension picks the encoder.
 */
public fun ByteBufferImage.nativeSave(filePath: String) {
    val imageViewable = this.toDebugViewable()
    val fileOutputStream = FileOutputStream(filePath)
    when {
        filePath.lowercase(Locale.ROOT).endsWith(".jpg")
                || filePath.lowercase(Locale.ROOT).endsWith(".jpeg") -> {
            imageViewable.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream)
        }
        else -> {
            // Any other extension is written as PNG, which is lossless, so the quality value 0 has
            // no effect.
            imageViewable.compress(Bitmap.CompressFormat.PNG, 0, fileOutputStream)
        }
    }
    // The bitmap is recycled after compress has written it, and the stream is closed afterwards.
    imageViewable.recycle()
    fileOutputStream.flush()
    fileOutputStream.close()
}

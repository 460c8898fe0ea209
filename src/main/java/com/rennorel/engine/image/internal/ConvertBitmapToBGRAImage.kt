/*
 * Converts a Bitmap into a BGRA8888 AndroidImage. Its pixels are copied into a temporary direct
 * buffer in native byte order. yuvJNI then swaps them from ABGR to ARGB channel order into a
 * second direct buffer sized for BGRA8888, and that buffer is wrapped as the result.
 */
package com.rennorel.engine.image.internal

import android.graphics.Bitmap
import com.rennorel.engine.image.AndroidImage
import com.rennorel.engine.image.Image
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.nativelibyuv.yuvJNI
import java.nio.ByteBuffer
import java.nio.ByteOrder

fun convertBitmapToBGRAImage(bm: Bitmap): Image {
    val tmpDirectBuffer = ByteBuffer.allocateDirect(bm.byteCount).order(ByteOrder.nativeOrder())
    bm.copyPixelsToBuffer(tmpDirectBuffer)
    // copyPixelsToBuffer advances the position; rewinding lets the native call read from the
    // start.
    tmpDirectBuffer.rewind()

    val srcRowStride = ImageFormat.BGRA8888.getBytesPerRowOfPlane(bm.width, 0)
    val dstDirectBuffer = ByteBuffer.allocateDirect(ImageFormat.BGRA8888.getSizeInBytes(bm.width, bm.height))

    // convert ABGR to ARGB.
    yuvJNI.ABGRToARGB(
        tmpDirectBuffer,
        srcRowStride,
        dstDirectBuffer,
        ImageFormat.BGRA8888.getBytesPerRowOfPlane(bm.width, 0),
        bm.width,
        bm.height
    )
    return AndroidImage(
        format = ImageFormat.BGRA8888,
        width = bm.width,
        height = bm.height,
        buffer = dstDirectBuffer
    )
}

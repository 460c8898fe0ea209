/*
 * Wraps an image buffer as an Android-aware image and moves YUV pixels between it and
 * android.media.Image in YUV_420_888. copyFrom reads a media image, optionally cropped and
 * mirrored, into one pooled buffer of tightly packed I420 planes. writeToImage copies this image's
 * planes back into a media image, converting between I420, NV12 and NV21 on either side. Both
 * directions first check the format and ask the native helper which layout the media image's
 * planes use.
 */
package com.rennorel.engine.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.nativelibyuv.yuvJNI
import java.nio.ByteBuffer
import java.util.concurrent.Semaphore
import android.graphics.ImageFormat as AndroidImageFormat

/**
 * Constructor values pass straight to ByteBufferImage; the default planes argument is one plane
 * with row stride width times bytes per pixel, so 32 bits per pixel at width 100 gives 400-byte
 * rows.
 */
class AndroidImage(
    format: ImageFormat,
    width: Int,
    height: Int,
    buffer: ByteBuffer,
    bufferPool: ((ByteBuffer) -> Unit)? = null,
    planes: Array<Plane> = arrayOf(Plane(width * (format.bitsPerPixel / 8), format.bitsPerPixel / 8, buffer)),
    layout: YUVLayout? = null,
    onCloseSemaphore: Semaphore? = null
) : ByteBufferImage(format, width, height, buffer, bufferPool, planes, layout, onCloseSemaphore), Image {
    /**
     * Write this image into an [android.media.Image] in YUV_420_888 format,
     * converting between the source and destination UV layouts.
     */
    fun writeToImage(image: android.media.Image) {
        requireAndroidYUV420(image)
        // Only the overlapping region is copied, so a 640x480 source written into a 320x240 target
        // copies 320x240 luma and 160x120 chroma; anything outside stays untouched.
        val copyWidth = minOf(image.width, this.width)
        val copyHeight = minOf(image.height, this.height)
        val (dstY, dstU, dstV) = image.planes
        val (srcY, srcU, srcV) = planes
        val uvWidth = copyWidth / 2
        val uvHeight = copyHeight / 2

        /** Copy Y */
        yuvJNI.CopyPlane(srcY.buffer, srcY.rowStride, dstY.buffer, dstY.rowStride, copyWidth, copyHeight)

        // Luma is written before the destination layout is checked, so on an unrecognized layout
        // the method logs and returns with only the Y plane filled.
        val dstLayout = try {
            getAndroidImageLayout(image)
        } catch (e: UnsupportedOperationException) {
            logger.error(e, "Unknown YUV MediaCodec color format layout $format")
            return
        }
        when (dstLayout) {
            YUVLayout.I420 -> {
                // The source layout must be set; a null layout makes requireNotNull throw
                // IllegalArgumentException here and in the NV12 and NV21 branches.
                when (requireNotNull(layout)) {
                    YUVLayout.I420 -> {
                        yuvJNI.CopyPlane(srcU.buffer, srcU.rowStride, dstU.buffer, dstU.rowStride, uvWidth, uvHeight)
                        yuvJNI.CopyPlane(srcV.buffer, srcV.rowStride, dstV.buffer, dstV.rowStride, uvWidth, uvHeight)
                    }
                    // An NV12 source keeps interleaved U-then-V pairs behind the U plane, so the
                    // split sends first bytes to dstU and second bytes to dstV; NV21 starts with
                    // V, so the arguments swap.
                    YUVLayout.NV12 -> yuvJNI.SplitUVPlane(srcU.buffer, srcU.rowStride, dstU.buffer, dstU.rowStride, dstV.buffer, dstV.rowStride, uvWidth, uvHeight)
                    YUVLayout.NV21 -> yuvJNI.SplitUVPlane(srcV.buffer, srcV.rowStride, dstV.buffer, dstV.rowStride, dstU.buffer, dstU.rowStride, uvWidth, uvHeight)
                    else -> {}
                }
            }
            YUVLayout.NV12 -> {
                when (requireNotNull(layout)) {
                    // For semi-planar destinations the interleaved chroma is written through the
                    // plane whose buffer starts each pair: dstU for NV12 here, dstV for NV21
                    // below.
                    YUVLayout.I420 -> yuvJNI.MergeUVPlane(srcU.buffer, srcU.rowStride, srcV.buffer, srcV.rowStride, dstU.buffer, dstU.rowStride, uvWidth, uvHeight)
                    // Interleaved UV rows span the full image width
                    YUVLayout.NV12 -> yuvJNI.CopyPlane(srcU.buffer, srcU.rowStride, dstU.buffer, dstU.rowStride, copyWidth, uvHeight)
                    YUVLayout.NV21 -> yuvJNI.SwapUVPlane(srcV.buffer, srcV.rowStride, dstU.buffer, dstU.rowStride, uvWidth, uvHeight)
                    else -> {}
                }
            }
            YUVLayout.NV21 -> {
                when (requireNotNull(layout)) {
                    YUVLayout.I420 -> yuvJNI.MergeUVPlane(srcV.buffer, srcV.rowStride, srcU.buffer, srcU.rowStride, dstV.buffer, dstV.rowStride, uvWidth, uvHeight)
                    YUVLayout.NV12 -> yuvJNI.SwapUVPlane(srcU.buffer, srcU.rowStride, dstV.buffer, dstV.rowStride, uvWidth, uvHeight)
                    YUVLayout.NV21 -> yuvJNI.CopyPlane(srcV.buffer, srcV.rowStride, dstV.buffer, dstV.rowStride, copyWidth, uvHeight)
                    else -> {}
                }
            }
            else -> {}
        }
    }

    /**
     * Draws a red, anti-aliased, stroke-only rectangle with its top-left at (x, y) onto the bitmap
     * from toDebugViewable and returns that bitmap; x = 10 with w = 20 puts the right edge at 30.
     */
    fun toBitmap(
        x: Float,
        y: Float,
        w: Float,
        h: Float
    ): Bitmap {
        val bitmap = this.toDebugViewable()
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.color = Color.RED
        paint.isAntiAlias = true
        val canvas = Canvas(bitmap)

        // 在 Bitmap 上绘制矩形框
        canvas.drawRect(x, y, x + w, y + h, paint)

        return bitmap

    }

    companion object {
        val logger = Logger("AndroidImage")

        /**
         * Require Android [android.media.Image] to be in [android.graphics.ImageFormat.YUV_420_888] format.
         *
         * @param image [android.media.Image] to check
         * @exception IllegalArgumentException if the image is not in [android.graphics.ImageFormat.YUV_420_888] format.
         */
        private fun requireAndroidYUV420(image: android.media.Image) {
            require(image.format == AndroidImageFormat.YUV_420_888) { "Only YUV_420_888 Android Media Image supported! Current format is ${image.format}" }
        }

        /**
         * Get the [YUVLayout] of the [android.media.Image].
         *
         * @param image [android.media.Image] to check.
         * @return The layout of the image
         */
        @Throws(UnsupportedOperationException::class)
        private fun getAndroidImageLayout(image: android.media.Image): YUVLayout {
            val sourcePlanes = image.planes
            val yPlane = sourcePlanes[0]
            val uPlane = sourcePlanes[1]
            val vPlane = sourcePlanes[2]
            // The native helper inspects the three plane buffers, their row strides and the U
            // pixel stride and returns a code; only 0, 1 and 2 are mapped, and any other code
            // throws UnsupportedOperationException.
            val android420Type = yuvJNI.Android420Type(
                yPlane.buffer,
                yPlane.rowStride,
                uPlane.buffer,
                uPlane.rowStride,
                vPlane.buffer,
                vPlane.rowStride,
                uPlane.pixelStride
            )
            return when (android420Type) {
                0 -> YUVLayout.I420
                1 -> YUVLayout.NV21
                2 -> YUVLayout.NV12
                else -> throw UnsupportedOperationException("Unsupported android.media.Image YUV_420_888 layout!")
            }
        }

        /**
         * Take copy/reference from an [Android Media image][android.media.Image].
         *
         * @param image input [android.media.Image] in YUV_420_888 format.
         * @param cropRect if not null, will limit the image extraction to this region of the image.
         */
        fun copyFrom(
            image: android.media.Image,
            pool: ByteBufferPool,
            mirrorVertical: Boolean=false,
            cropRect: Rect? = null,
            semaphore: Semaphore? = null
        ): AndroidImage {
            requireAndroidYUV420(image)

            val crop = cropRect ?: Rect(0,0,image.width,image.height)
            val cropX = crop.left
            val cropY = crop.top
            val cropWidth = crop.width()
            val cropHeight = crop.height()

            // Every crop edge and size must be even so luma pixels map onto whole chroma samples;
            // a crop from (2, 4) sized 100x50 passes, while a left edge of 3 throws.
            if (!(cropX % 2 == 0 && cropWidth % 2 == 0 && cropY % 2 == 0 && cropHeight % 2 == 0))
                throw IllegalArgumentException("Crop region ($crop) results in ${crop.width()} x ${crop.height()} must be multiple of 2 due to YUV 4:2:0 2x2 UV sub-sampling!")
            
            val sourcePlanes= image.planes

            val largeY = sourcePlanes[0]
            val largeU = sourcePlanes[1]
            val largeV = sourcePlanes[2]

            // UV plane dimension is half of Y (round up for odd size)
            val cropUVWidth = (cropWidth + 1) / 2
            val cropUVHeight = (cropHeight + 1) / 2

            // Each slice starts at the crop's first sample; read-only duplicates are used so the
            // media image's own buffer positions are left unchanged.
            val smallY =
                largeY.buffer.asReadOnlyBuffer().apply {
                    position(cropX + cropY * largeY.rowStride)
                }.slice()

            val smallU =
                largeU.buffer.asReadOnlyBuffer().apply {
                    // Chroma offsets halve the crop origin and scale by the plane's strides:
                    // origin (2, 4) with pixel stride 2 and row stride 640 starts at 1*2 + 2*640 =
                    // 1282.
                    position(cropX / 2 * largeU.pixelStride + cropY / 2 * largeU.rowStride)
                }.slice()

            val smallV =
                largeV.buffer.asReadOnlyBuffer().apply {
                    position(cropX / 2 * largeV.pixelStride + cropY / 2 * largeV.rowStride)
                }.slice()



            /** Set up plane to copy to */
            val imageBuffer = pool.take(cropWidth * cropHeight + (cropUVWidth * 2) * cropUVHeight)
            // The buffer taken just above holds a full-size Y plane plus two quarter-size chroma
            // planes, 5000 + 2*50*25 = 7500 bytes for 100x50, and each destination plane's row
            // stride equals its width.
            val (imageY, imageU, imageV) = ByteBufferImage.yuvBuffers(imageBuffer, cropWidth, cropHeight)//给Image的变量赋值，每一个变量都是一块imageBuffer中的内存
            // mirrorVertical selects the native mirroring variants for both the plain plane copy
            // and the chroma split, so all planes are treated alike.
            val copyPlaneFunc = when(mirrorVertical){
                true -> yuvJNI::MirrorPlane
                false -> yuvJNI::CopyPlane
            }
            val splitUVPlaneFunc = when(mirrorVertical){
                true -> yuvJNI::SplitMirrorUVPlane
                false -> yuvJNI::SplitUVPlane
            }

            /** Copy Y */
            copyPlaneFunc(smallY, largeY.rowStride, imageY, cropWidth, cropWidth, cropHeight)

            // Unlike writeToImage, this call is not wrapped, so an unknown layout's
            // UnsupportedOperationException propagates to the caller.
            val imageLayout = getAndroidImageLayout(image)
            when (imageLayout) {
                YUVLayout.I420 -> {
                    /** Copy U and V */
                    copyPlaneFunc(smallU, largeU.rowStride, imageU, cropUVWidth, cropUVWidth, cropUVHeight)
                    copyPlaneFunc(smallV, largeV.rowStride, imageV, cropUVWidth, cropUVWidth, cropUVHeight)
                }
                // For NV21 the V slice starts the interleaved pairs, so the split writes V into
                // imageV and U into imageU; NV12 does the same starting from U.
                YUVLayout.NV21 -> {
                    /** Deinterleave UV */
                    splitUVPlaneFunc(smallV, largeV.rowStride, imageV, cropUVWidth, imageU, cropUVWidth, cropUVWidth, cropUVHeight)
                }
                YUVLayout.NV12 -> {
                    splitUVPlaneFunc(smallU, largeU.rowStride, imageU, cropUVWidth, imageV, cropUVWidth, cropUVWidth, cropUVHeight)
                }
                else -> {}
            }

            val imagePlanes: Array<Plane> = arrayOf(
                Plane(cropWidth, 1, imageY),
                Plane(cropUVWidth, 1, imageU),
                Plane(cropUVWidth, 1, imageV)
            )

            // Whatever the media layout, the result is tagged I420 with three packed planes, and
            // pool::give is passed as the buffer callback, pairing with the pool.take above.
            return AndroidImage(
                ImageFormat.YUV_420,
                cropWidth,
                cropHeight,
                imageBuffer,
                pool::give,
                imagePlanes,
                YUVLayout.I420,
                semaphore
            )
        }
    }
}

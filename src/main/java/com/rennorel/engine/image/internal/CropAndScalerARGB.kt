/*
 * Crops a region of a packed RGB, BGRA, ARGB or grayscale source image into a 32-bit pixel buffer,
 * scales it, maps it through a rotation transform into a region of a preallocated image, and
 * converts it to the target format. invoke runs cropToARGB, scaleAndRotateARGB and convertFromARGB
 * in that order, each reading the buffer the previous step filled. The crop and scale buffers are
 * taken from bufferPool at construction and handed back once scaling is done. dstARGB is either a
 * view of the destination region itself or, when the target is not BGRA8888, a pooled intermediate
 * that is returned at the end of invoke.
 */
package com.rennorel.engine.image.internal

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.ByteBufferImage
import com.rennorel.engine.image.FilterMode
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.image.YUVLayout
import com.rennorel.engine.image.kFilterBilinear
import com.rennorel.engine.image.kFilterBox
import com.rennorel.engine.image.kFilterLinear
import com.rennorel.engine.image.kFilterNone
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.nativelibyuv.yuvJNI
import java.nio.ByteBuffer

internal class CropAndScalerARGB(
    srcImage: ByteBufferImage,
    regionOfInterest: Float4,
    dstWidth: Int,
    dstHeight: Int,
    preAllocatedImage: ByteBufferImage,
    preAllocatedOffsetX: Int,
    preAllocatedOffsetY: Int,
    mode: FilterMode,
    rotateRads: Float,
    imageRotation: Rotation,
    bufferPool: ByteBufferPool
) : CropAndScaler(
    srcImage,
    regionOfInterest,
    dstWidth,
    dstHeight,
    preAllocatedImage,
    preAllocatedOffsetX,
    preAllocatedOffsetY,
    mode,
    rotateRads,
    imageRotation,
    bufferPool
) {

    /**
     * The affine transform only writes 32-bit pixels, so any target other than BGRA8888 needs a
     * separate 32-bit buffer before the final conversion; for BGRA8888 the transform writes
     * straight into the destination.
     */
    private val useIntermediateBuffer = toFormat != ImageFormat.BGRA8888

    /**
     * Sized for the full cropWidth by cropHeight, while the crop step only fills clampedCropWidth
     * by clampedCropHeight starting at its origin.
     */
    private val croppedARGBStride = ImageFormat.BGRA8888.getBytesPerRowOfPlane(cropWidth, 0)
    private val croppedARGB = bufferPool.takeRelaxed(cropHeight * croppedARGBStride)

    /**
     * Used only when the intermediate exists; otherwise the transform writes with dstStride
     * instead.
     */
    private val dstARGBStride = ImageFormat.BGRA8888.getBytesPerRowOfPlane(dstWidth, 0)
    /**
     * The scaled crop is placed at (dstOffsetX, dstOffsetY) inside this buffer, which spans
     * scaleWidth by scaleHeight.
     */
    private val scaleBGRA =
        bufferPool.takeRelaxed(ImageFormat.BGRA8888.getSizeInBytes(scaleWidth, scaleHeight))

    init {
        // Fill the crop and scale buffers with 0 if there is a risk that we don't write everything.
        if (clampedScaleWidthRatio != 1f || clampedScaleHeightRatio != 1f) {
            // With stride 0, a width equal to the byte count and a height of 1, the whole region
            // is treated as one row and every byte is set to 0.
            yuvJNI.SetPlane(croppedARGB, 0, croppedARGBStride * cropHeight, 1, 0)
            yuvJNI.SetPlane(scaleBGRA, 0, scaleBGRA.capacity(), 1, 0)
        }
    }

    /**
     * Row stride of the whole preallocated image, taken from its full width, so each row step
     * skips pixels outside the written region.
     */
    private val dstStride = toFormat.getBytesPerRowOfPlane(preAllocatedImage.width, 0)
    private lateinit var dst: ByteBuffer
    private val dstARGBSize = dstARGBStride * dstHeight

    private val dstARGB: ByteBuffer = run {
        val buf = preAllocatedImage.buffer.slice()
        // Byte offset of the region's top-left corner; for example, a 4-byte format whose row is 4
        // times the width, with image width 100 and offset (10, 5), gives 5 * 400 + 40 = 2040.
        buf.position(dstStride * preAllocatedOffsetY + toFormat.getBytesPerRowOfPlane(preAllocatedOffsetX, 0))
        // Slicing again makes the region's corner index 0 for the native calls; dst is set here,
        // so it is initialised before any method reads it.
        dst = buf.slice()

        return@run if (useIntermediateBuffer) {
            bufferPool.takeRelaxed(dstARGBSize)
        } else {
            dst
        }
    }

    override operator fun invoke() {
        cropToARGB()
        scaleAndRotateARGB()

        // The crop and scale buffers can go back to the pool before conversion, because
        // convertFromARGB reads only dstARGB and dst.
        bufferPool.give(croppedARGB)
        bufferPool.give(scaleBGRA)

        convertFromARGB()

        // When no intermediate is used, dstARGB is a view of the caller's image and must not be
        // given to the pool.
        if (useIntermediateBuffer) {
            bufferPool.give(dstARGB)
        }
    }

    private fun cropToARGB() {
        // A read-only duplicate has its own position, so moving it leaves srcBuffer's position as
        // it was.
        val buffer = srcBuffer.asReadOnlyBuffer()

        // Positions the view at the clamped crop origin, so the native converters start reading at
        // the crop's top-left pixel.
        buffer.position(clampedCropY * srcRowStride + srcFormat.getBytesPerRowOfPlane(clampedCropX, 0))
        val bufferSlice = buffer.slice()

        when (srcFormat) {
            ImageFormat.BGR888 -> {
                yuvJNI
                    .RGB24ToARGB(
                        bufferSlice,
                        srcRowStride,
                        croppedARGB,
                        croppedARGBStride,
                        clampedCropWidth,
                        clampedCropHeight
                    )
            }
            ImageFormat.RAW -> {
                yuvJNI
                    .RAWToARGB(
                        bufferSlice,
                        srcRowStride,
                        croppedARGB,
                        croppedARGBStride,
                        clampedCropWidth,
                        clampedCropHeight
                    )
            }
            // ARGBToABGR swaps the red and blue bytes to reach the 32-bit layout used by every
            // later step.
            ImageFormat.ARGB8888 -> {
                yuvJNI
                    .ARGBToABGR(
                        bufferSlice,
                        srcRowStride,
                        croppedARGB,
                        croppedARGBStride,
                        clampedCropWidth,
                        clampedCropHeight
                    )
            }
            ImageFormat.BGRA8888 -> {
                yuvJNI
                    .ARGBCopy(
                        bufferSlice,
                        srcRowStride,
                        croppedARGB,
                        croppedARGBStride,
                        clampedCropWidth,
                        clampedCropHeight
                    )
            }
            ImageFormat.YUV_Y -> {
                yuvJNI
                    .J400ToARGB(
                        bufferSlice,
                        srcRowStride,
                        croppedARGB,
                        croppedARGBStride,
                        clampedCropWidth,
                        clampedCropHeight
                    )
            }
            else -> {
                // The crop buffer is returned to the pool just before check throws
                // IllegalStateException for formats with no branch.
                bufferPool.give(croppedARGB)
                check(false) { "Unsupported format $srcFormat of ${this::class}" }
            }
        }
    }

    /** Scales croppedARGB into scaleBGRA, then transforms scaleBGRA into dstARGB. */
    private fun scaleAndRotateARGB() {
        val croppedARGBArray = croppedARGB

        val scaleBGRArowStride = ImageFormat.BGRA8888.getBytesPerRowOfPlane(scaleWidth, 0)
        val scaleBGRASlice = scaleBGRA.slice()
        // Offsets into the scale buffer so that the scaled image lands at (dstOffsetX,
        // dstOffsetY); the bytes around it keep the values set in init.
        scaleBGRASlice.position(scaleBGRArowStride * dstOffsetY + ImageFormat.BGRA8888.getBytesPerRowOfPlane(dstOffsetX, 0))
        val scaleBGRASliceSlice = scaleBGRASlice.slice()

        yuvJNI
            .ARGBScale(
                croppedARGBArray,
                croppedARGBStride,
                clampedCropWidth,
                clampedCropHeight,
                scaleBGRASliceSlice,
                scaleBGRArowStride,
                clampedScaleWidth,
                clampedScaleHeight,
                when (mode) {
                    // Maps each FilterMode to the matching native filter constant; the when covers
                    // all four modes, so it yields a value in every case.
                    FilterMode.NONE -> kFilterNone
                    FilterMode.LINEAR -> kFilterLinear
                    FilterMode.BILINEAR -> kFilterBilinear
                    FilterMode.BOX -> kFilterBox
                }
            )

        // Map the scaled image into dstARGB, applying the ROI rotation and image rotation.
        val transform =
            generateTransformForRotatedRoi(
                make_rect(0f, 0f, (scaleWidth - 1).toFloat(), (scaleHeight - 1).toFloat()),
                rotateRads,
                dstWidth - 1,
                dstHeight - 1,
                imageRotation
            )
        // Reads the whole scaleBGRA from its start, not the offset slice, so the zeroed margins
        // are also sampled; the output stride depends on whether dstARGB is the intermediate or
        // the destination view.
        yuvJNI
            .ARGBAffineTransformF(
                scaleBGRA,
                scaleBGRArowStride,
                scaleWidth,
                scaleHeight,
                transform.m,
                dstARGB,
                if (useIntermediateBuffer) dstARGBStride else dstStride,
                dstWidth,
                dstHeight
            )
    }

    /** Converts from dstArgb to dst. */
    private fun convertFromARGB() {
        // BGRA8888 falls to the empty else branch because the transform already wrote into dst.
        when (toFormat) {
            ImageFormat.BGR888 -> {
                // Drops the alpha byte, packing 4-byte pixels into 3-byte ones.
                yuvJNI
                    .ARGBToRGB24(dstARGB, dstARGBStride, dst, dstStride, dstWidth, dstHeight)
            }
            ImageFormat.RAW -> {
                yuvJNI
                    .ARGBToRAW(dstARGB, dstARGBStride, dst, dstStride, dstWidth, dstHeight)
            }
            ImageFormat.ARGB8888 -> {
                yuvJNI
                    .ARGBToABGR(dstARGB, dstARGBStride, dst, dstStride, dstWidth, dstHeight)
            }
            ImageFormat.YUV_420 -> {
                // Throws IllegalArgumentException for odd sizes; for example, 641 x 480 is
                // rejected before any chroma is written.
                require(dstWidth % 2 == 0 && dstHeight % 2 == 0) {
                    "Unable to scaleRotateConvert to YUV 4:2:0 (I420) with an odd target resolution $dstWidth x $dstHeight"
                }

                convertARGBToYUV420()
            }
            ImageFormat.YUV_Y -> {
                yuvJNI
                    .ARGBToJ400(dstARGB, dstARGBStride, dst, dstStride, dstWidth, dstHeight)
            }
            else -> {}
        }
    }

    /**
     * Writes Y through dst, which points at plane 0's region, and places the chroma at half the
     * preallocated offsets because 4:2:0 chroma has one sample per 2x2 block; an offset of (10, 6)
     * becomes (5, 3).
     */
    private fun convertARGBToYUV420() {
        val inputRgba = dstARGB
        val inputRgbaRowStride = dstARGBStride

        val planes = preAllocatedImage.planes
        val yPlane = planes[0]

        val uPlane = planes[1]
        val vPlane = planes[2]

        val bb = dst
        val uBuffer = uPlane.buffer.slice()
        // pixelStride accounts for planes whose samples are interleaved, where the next chroma
        // sample of the same plane is more than one byte away.
        uBuffer.position(uPlane.rowStride * (preAllocatedOffsetY / 2) + uPlane.pixelStride * (preAllocatedOffsetX / 2))
        val uBufferSlice = uBuffer.slice()

        val vBuffer = vPlane.buffer.slice().slice()
        vBuffer.position(vPlane.rowStride * (preAllocatedOffsetY / 2) + vPlane.pixelStride * (preAllocatedOffsetX / 2))
        val vBufferSlice = vBuffer.slice()

        // Temporary U and V planes, merged afterwards for the semi-planar layouts.
        val chromaWidth = (dstWidth + 1) / 2
        // Rounds up, though the even-size check makes this exactly half; 640 x 480 gives 320 x 240
        // and a 153600-byte uvBuffer.
        val chromaHeight = (dstHeight + 1) / 2

        val uvBufferSize = chromaWidth * chromaHeight * 2
        // Holds a U plane in its first half and a V plane in its second; it is taken and returned
        // for every layout, including I420, which does not use it.
        val uvBuffer = bufferPool.takeRelaxed(uvBufferSize)

        // requireNotNull throws IllegalArgumentException if the image has no layout.
        when (requireNotNull(preAllocatedImage.layout)) {
            // I420 has separate planes, so the converter writes U and V directly at the planes'
            // own strides.
            YUVLayout.I420 -> {
                yuvJNI
                    .ARGBToJ420(
                        inputRgba,
                        inputRgbaRowStride,
                        bb,
                        yPlane.rowStride,
                        uBufferSlice,
                        uPlane.rowStride,
                        vBufferSlice,
                        vPlane.rowStride,
                        dstWidth,
                        dstHeight
                    )
            }

            YUVLayout.NV12 -> {
                // The slice starting at the midpoint is the V half; resetting the position lets
                // uvBuffer again stand for the U half from its start.
                uvBuffer.position(chromaWidth * chromaHeight)
                val uvBufferSlice = uvBuffer.slice()
                uvBuffer.position(0)

                yuvJNI
                    .ARGBToJ420(
                        inputRgba,
                        inputRgbaRowStride,
                        bb,
                        yPlane.rowStride,
                        uvBuffer,
                        chromaWidth,
                        uvBufferSlice,
                        chromaWidth,
                        dstWidth,
                        dstHeight
                    )

                // Interleaves U and V byte by byte into the memory that starts at the U plane's
                // region, using that plane's row stride.
                yuvJNI
                    .MergeUVPlane(
                        uvBuffer,
                        chromaWidth,
                        uvBufferSlice,
                        chromaWidth,
                        uBufferSlice,
                        uPlane.rowStride,
                        chromaWidth,
                        chromaHeight
                    )
            }

            // Merge with V first to get the VU interleaving of NV21.
            YUVLayout.NV21 -> {
                uvBuffer.position(chromaWidth * chromaHeight)
                val uvBufferSlice = uvBuffer.slice()
                uvBuffer.position(0)

                yuvJNI
                    .ARGBToJ420(
                        inputRgba,
                        inputRgbaRowStride,
                        bb,
                        yPlane.rowStride,
                        uvBuffer,
                        chromaWidth,
                        uvBufferSlice,
                        chromaWidth,
                        dstWidth,
                        dstHeight
                    )

                // The interleaved VU output is written starting at the V plane's region.
                yuvJNI
                    .MergeUVPlane(
                        uvBufferSlice,
                        chromaWidth,
                        uvBuffer,
                        chromaWidth,
                        vBufferSlice,
                        vPlane.rowStride,
                        chromaWidth,
                        chromaHeight
                    )
            }

            else -> {}
        }

        // The temporary chroma buffer is returned for every layout, including the ones that leave
        // it unused.
        bufferPool.give(uvBuffer)
    }
}

/*
 * Crops a rectangle out of an I420, NV12 or NV21 image, scales it into a pooled temporary buffer,
 * warps it with an affine transform into a pooled planar I420 buffer, and then writes that result
 * into a pre-allocated image in the target format. The constructor slices the source planes at the
 * clamped crop origin and splits both pooled buffers into plane views. invoke must run
 * cropScaleRotate before convertFromYUV, because the conversion reads dstY, dstU and dstV, which
 * the warp fills. Crop, scale, offset and format values such as clampedCropX, scaleWidth,
 * dstOffsetX and toFormat are not declared here and come from CropAndScaler.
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
import com.rennorel.engine.image.uvStride
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.nativelibyuv.yuvJNI
import java.nio.ByteBuffer

/**
 * Handles cropping, scaling and rotation for I420, NV12 and NV21 source images.
 */
class CropAndScalerYUV(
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
    bufferPool: ByteBufferPool,
) : CropAndScaler(
    srcImage = srcImage,
    regionOfInterest = regionOfInterest,
    dstWidth = dstWidth,
    dstHeight = dstHeight,
    preAllocatedImage = preAllocatedImage,
    preAllocatedOffsetX = preAllocatedOffsetX,
    preAllocatedOffsetY = preAllocatedOffsetY,
    mode = mode,
    rotateRads = rotateRads,
    imageRotation = imageRotation,
    bufferPool = bufferPool
) {

    /**
     * Decides how the planes are sliced and which libyuv calls run. A source with no layout fails
     * at construction.
     */
    private val srcLayout: YUVLayout = srcImage.layout
        ?: throw IllegalArgumentException("YUV Layout doesn't exist for image")

    //allocated a new tmp buffer for the crop/scaling
    private val tmp: ByteBuffer
    /**
     * Holds the rotated result as planar I420 whatever the source layout is. dstY, dstU and dstV
     * are views onto it.
     */
    private val dstI420: ByteBuffer
    private val dstY: ByteBuffer
    private val dstU: ByteBuffer
    private val dstV: ByteBuffer

    /**
     * Rounds up so odd widths keep their last chroma column. For example, a dstWidth of 5 gives 3.
     */
    private val dstHalfWidth = (dstWidth + 1) / 2

    private val yStride: Int
    private val y: ByteBuffer

    private val uStride: Int
    private val u: ByteBuffer

    private val vStride: Int
    private val v: ByteBuffer

    private val tmpY: ByteBuffer
    /**
     * These are lateinit because only the branch that matches srcLayout sets them: tmpU and tmpV
     * for I420, tmpUV and srcUvPlane for NV12 and NV21. Reading an unset one throws.
     */
    private lateinit var tmpUV: ByteBuffer
    private lateinit var tmpU: ByteBuffer
    private lateinit var tmpV: ByteBuffer
    private val srcUvStride: Int

    private lateinit var srcUvPlane: ByteBuffer

    init {

        val planes = srcImage.planes

        //source Y
        yStride = planes[0].rowStride
        // A read-only duplicate lets the position move without disturbing the source buffer, and
        // slice makes index 0 the crop's top-left pixel. For example, cropX 10, cropY 4 and stride
        // 640 give 10 + 4*640 = 2570.
        y = planes[0].buffer.asReadOnlyBuffer().apply {
            position(
                clampedCropX + clampedCropY * yStride
            )
        }.slice()

        val pixelStride = planes[1].pixelStride
        uStride = planes[1].rowStride
        // Chroma is half resolution, so the crop origin is halved and then multiplied by
        // pixelStride. For example, cropX 10, cropY 4, pixelStride 2 and uStride 640 give 5*2 +
        // 2*640 = 1290. The V plane reuses this same pixelStride.
        u = planes[1].buffer.asReadOnlyBuffer().apply {
            position(
                (clampedCropX / 2) * pixelStride + (clampedCropY / 2) * uStride
            )
        }.slice()

        vStride = planes[2].rowStride
        v = planes[2].buffer.asReadOnlyBuffer().apply {
            position(
                (clampedCropX / 2) * pixelStride + (clampedCropY / 2) * vStride
            )
        }.slice()

        // Sized for the whole scaleWidth by scaleHeight 4:2:0 image. The scaled crop may cover
        // only part of it, starting at dstOffsetX and dstOffsetY.
        tmp = bufferPool.takeRelaxed(ImageFormat.YUV_420.getSizeInBytes(scaleWidth, scaleHeight))

        // One full-size luma plane plus two half-size chroma planes. For example, 5x3 gives 15 +
        // 2*3*2 = 27 bytes.
        dstI420 = bufferPool.takeRelaxed(dstWidth * dstHeight + 2 * dstHalfWidth * ((dstHeight + 1) / 2))

        val dstI420Buffers = dstI420.i420Buffers(dstWidth = dstWidth, dstHeight = dstHeight)

        dstY = dstI420Buffers[0]
        dstU = dstI420Buffers[1]
        dstV = dstI420Buffers[2]

        // When the crop is scaled, clear the chroma to neutral grey and the luma to black first
        if (clampedScaleWidthRatio != 1.0f || clampedScaleHeightRatio != 1.0f) {
            // The first call sets every byte to 128, which is neutral chroma. The second then
            // overwrites the leading luma bytes with 0. This order is needed because the first
            // call also covers the luma. Any area that the scaled crop does not reach stays black.
            yuvJNI.SetPlane(tmp, 0, tmp.capacity(), 1, 128)
            yuvJNI.SetPlane(tmp, 0, scaleWidth * scaleHeight, 1, 0)
        }

        when (srcLayout) {
            YUVLayout.I420 -> {
                val res = tmp.i420Buffers(scaleWidth, scaleHeight)
                tmpY = res[0]
                tmpU = res[1]
                tmpV = res[2]
            }

            // NV12 and NV21 share one interleaved chroma plane in tmp. They differ only in which
            // source plane pointer starts the interleaved data: u for NV12 and v for NV21.
            YUVLayout.NV12 -> {
                val pair = tmp.nv12Buffers(scaleWidth, scaleHeight)
                tmpY = pair.first
                tmpUV = pair.second
                srcUvPlane = u
            }

            YUVLayout.NV21 -> {
                val pair = tmp.nv12Buffers(scaleWidth, scaleHeight)
                tmpY = pair.first
                tmpUV = pair.second
                srcUvPlane = v
            }
        }

        // This is the row stride of the interleaved source chroma that NV12Scale receives. It is
        // derived from the layout, format and width rather than from the plane's rowStride.
        srcUvStride = srcLayout.uvStride(srcFormat, srcWidth)
    }

    /**
     * Crops, scales and rotates into the temporary buffers, then converts to the target format.
     */
    override fun invoke() {
        // The steps must run in this order. tmp goes back to the pool only after the warp has read
        // it, and dstI420 only after the conversion has read it.
        cropScaleRotate()
        bufferPool.give(tmp)
        convertFromYUV()
        bufferPool.give(dstI420)
    }


    /**
     * Crop, scale, and rotate operation for YUV input.
     */
    private fun cropScaleRotate() {
        //crop and scale the input image

        val srcUvPlaneStride = (scaleWidth + 1) / 2
        // Offsetting the start places the scaled crop at dstOffsetX and dstOffsetY inside tmp,
        // while the row stride stays scaleWidth. srcUvPlaneStride is tmp's chroma row width.
        val tmpYBuffer = tmpY.slice().apply { position(dstOffsetX + dstOffsetY * scaleWidth) }.slice()

        when (srcLayout) {
            YUVLayout.I420 -> {
                val tmpUBuffer = tmpU.slice().apply {
                    // Both coordinates are halved for chroma. For example, dstOffsetX 6,
                    // dstOffsetY 4 and scaleWidth 100 give a stride of 50 and an offset of 3 +
                    // 2*50 = 103.
                    position(dstOffsetX / 2 + dstOffsetY / 2 * srcUvPlaneStride)
                }.slice()
                val tmpVBuffer = tmpV.slice().apply {
                    position(dstOffsetX / 2 + dstOffsetY / 2 * srcUvPlaneStride)
                }.slice()
                // Resamples the clampedCropWidth by clampedCropHeight region to clampedScaleWidth
                // by clampedScaleHeight. FilterMode is mapped onto the matching libyuv filter
                // constant.
                yuvJNI.I420Scale(
                    y, yStride, u, uStride, v, vStride,
                    clampedCropWidth, clampedCropHeight, tmpYBuffer, scaleWidth, tmpUBuffer, srcUvPlaneStride,
                    tmpVBuffer, srcUvPlaneStride, clampedScaleWidth, clampedScaleHeight, when (mode) {
                        FilterMode.NONE -> kFilterNone
                        FilterMode.LINEAR -> kFilterLinear
                        FilterMode.BILINEAR -> kFilterBilinear
                        FilterMode.BOX -> kFilterBox
                    }
                )
            }

            YUVLayout.NV12, YUVLayout.NV21 -> {
                val tmpUvBuffer = tmpUV.slice().apply {
                    // Each interleaved chroma pair takes 2 bytes, so the halved x offset and the
                    // row stride are doubled. For example, dstOffsetX 6, dstOffsetY 4 and a stride
                    // of 50 give 6 + 2*2*50 = 206.
                    position(dstOffsetX / 2 * 2 + dstOffsetY / 2 * 2 * srcUvPlaneStride)
                }.slice()
                yuvJNI.NV12Scale(
                    y, yStride, srcUvPlane, srcUvStride,
                    clampedCropWidth, clampedCropHeight, tmpYBuffer, scaleWidth, tmpUvBuffer, srcUvPlaneStride * 2,
                    clampedScaleWidth, clampedScaleHeight, when (mode) {
                        FilterMode.NONE -> kFilterNone
                        FilterMode.LINEAR -> kFilterLinear
                        FilterMode.BILINEAR -> kFilterBilinear
                        FilterMode.BOX -> kFilterBox
                    }
                )
            }
        }

        // The region is the whole of tmp, with its corners at size minus 1, so its centre is a
        // pixel coordinate. For example, 100x80 gives a centre of (49.5, 39.5). The output sizes
        // minus 1 likewise centre the destination.
        val transformation = generateTransformForRotatedRoi(
            roiInImageCoords = make_rect(0f, 0f, (scaleWidth - 1).toFloat(), (scaleHeight - 1).toFloat()),
            roiRotationInRads = rotateRads,
            outputWidth = dstWidth - 1,
            outputHeight = dstHeight - 1,
            rotateImage = imageRotation
        )

        when (srcLayout) {
            YUVLayout.I420 -> {
                // transformation.m samples the whole of tmp, including the black and grey padding
                // around the scaled crop, and writes the full dstWidth by dstHeight I420 output.
                yuvJNI.I420AffineTransformF(
                    tmpY, scaleWidth,
                    tmpU, srcUvPlaneStride, tmpV, srcUvPlaneStride,
                    scaleWidth, scaleHeight, transformation.m,
                    dstY, dstWidth,
                    dstU, dstHalfWidth, dstV, dstHalfWidth,
                    dstWidth, dstHeight
                )
            }

            YUVLayout.NV12 -> {
                yuvJNI.NV12ToI420AffineTransformF(
                    tmpY, scaleWidth,
                    tmpUV, srcUvPlaneStride * 2,
                    scaleWidth, scaleHeight, transformation.m,
                    dstY, dstWidth,
                    dstU, dstHalfWidth, dstV, dstHalfWidth,
                    dstWidth, dstHeight
                )
            }

            YUVLayout.NV21 -> {
                // This is the same call as NV12, but the dstV and dstU arguments are swapped. NV21
                // stores V first, so the first chroma byte of each pair lands in the V plane.
                yuvJNI.NV12ToI420AffineTransformF(
                    tmpY, scaleWidth,
                    tmpUV, srcUvPlaneStride * 2,
                    scaleWidth, scaleHeight, transformation.m,
                    dstY, dstWidth,
                    dstV, dstHalfWidth, dstU, dstHalfWidth,
                    dstWidth, dstHeight
                )
            }
        }
    }

    /**
     * Writes the I420 result into preAllocatedImage at preAllocatedOffsetX and preAllocatedOffsetY
     * in the encoding chosen by toFormat. Formats not listed write nothing.
     */
    private fun convertFromYUV() {
        val preAllocWidth = preAllocatedImage.width
        val preAllocatedImageBuffer = preAllocatedImage.buffer

        // The row stride of the output comes from the pre-allocated image's full width, not from
        // dstWidth, so the result can sit inside a larger image.
        val bytesPerRowOfPlane = toFormat.getBytesPerRowOfPlane(width = preAllocWidth, planeIndex = 0)

        // The start offset is the number of whole rows above the target times the stride, plus the
        // bytes taken by preAllocatedOffsetX pixels on that row.
        val dstRgbaPos = bytesPerRowOfPlane * preAllocatedOffsetY + toFormat.getBytesPerRowOfPlane(
            width = preAllocatedOffsetX,
            planeIndex = 0
        )

        val dstRgba = preAllocatedImageBuffer.slice().apply { position(dstRgbaPos) }.slice()

        when (toFormat) {
            ImageFormat.BGRA8888 -> {
                //convert the modified YUV to the desired output
                yuvJNI.J420ToARGB(
                    dstY, dstWidth, dstU, dstHalfWidth, dstV, dstHalfWidth,
                    dstRgba, bytesPerRowOfPlane,
                    dstWidth, dstHeight
                )
            }

            ImageFormat.BGR888 -> {
                yuvJNI.J420ToRGB24(dstY, dstWidth, dstU, dstHalfWidth, dstV, dstHalfWidth, dstRgba, bytesPerRowOfPlane, dstWidth, dstHeight)
            }

            ImageFormat.RAW -> {
                yuvJNI.J420ToRAW(dstY, dstWidth, dstU, dstHalfWidth, dstV, dstHalfWidth, dstRgba, bytesPerRowOfPlane, dstWidth, dstHeight)
            }

            ImageFormat.ARGB8888 -> {
                yuvJNI.J420ToABGR(dstY, dstWidth, dstU, dstHalfWidth, dstV, dstHalfWidth, dstRgba, bytesPerRowOfPlane, dstWidth, dstHeight)
            }

            ImageFormat.YUV_Y -> {
                // Only the luma plane is copied, so the output is a single grey channel.
                yuvJNI.CopyPlane(dstY, dstWidth, dstRgba, bytesPerRowOfPlane, dstWidth, dstHeight)
            }

            ImageFormat.YUV_420 -> {
                // Odd sizes are rejected before anything is written, because the half-size chroma
                // planes could not hold the result exactly.
                if (dstWidth % 2 != 0 || dstHeight % 2 != 0) {
                    throw IllegalArgumentException(
                        "Unable to scaleRotateConvert to YUV 4:2:0 (I420) with an odd target resolution $dstWidth x $dstHeight"
                    )
                }
                val planes = preAllocatedImage.planes
                val planeY = planes[0]
                val planeU = planes[1]
                val planeV = planes[2]

                val yStride = planeY.rowStride
                val uStride = planeU.rowStride
                val vStride = planeV.rowStride

                // Chroma offsets halve the target coordinates and multiply by the plane's
                // pixelStride, so both planar and interleaved outputs are supported.
                val planeUPos = (preAllocatedOffsetY / 2) * uStride + (preAllocatedOffsetX / 2) * planeU.pixelStride
                val planeUBuffer = planeU.buffer.slice().apply { position(planeUPos) }.slice()


                val planeVPos = (preAllocatedOffsetY / 2) * vStride + (preAllocatedOffsetX / 2) * planeV.pixelStride
                val planeVBuffer = planeV.buffer.slice().slice().apply { position(planeVPos) }.slice()

                // The destination's own layout picks the copy. I420 copies three planes. NV12
                // interleaves into the buffer that starts at U, and NV21 into the one that starts
                // at V. A missing layout throws.
                when (preAllocatedImage.layout
                    ?: throw IllegalArgumentException("Required value was null.")) {
                    YUVLayout.I420 -> {
                        yuvJNI.I420Copy(
                            dstY, dstWidth, dstU, dstHalfWidth, dstV, dstHalfWidth,
                            dstRgba, yStride, planeUBuffer, uStride, planeVBuffer, vStride,
                            dstWidth, dstHeight
                        )
                    }

                    YUVLayout.NV12 -> {
                        yuvJNI.I420ToNV12(
                            dstY, dstWidth, dstU, dstHalfWidth, dstV, dstHalfWidth,
                            dstRgba, yStride, planeUBuffer, uStride,
                            dstWidth, dstHeight
                        )
                    }

                    YUVLayout.NV21 -> {
                        yuvJNI.I420ToNV21(
                            dstY, dstWidth, dstU, dstHalfWidth, dstV, dstHalfWidth,
                            dstRgba, yStride, planeVBuffer, vStride,
                            dstWidth, dstHeight
                        )
                    }
                }
            }

            else -> Unit
        }
    }

    /**
     * Splits the receiver into back-to-back Y, U and V slices, each with its own limit. For
     * example, 5x3 gives Y at 0..15, U at 15..21 and V at 21..27. The capacity must cover the
     * total, or require throws.
     */
    private fun ByteBuffer.i420Buffers(dstWidth: Int, dstHeight: Int): Array<ByteBuffer> {
        val dstHalfWidth = (dstWidth + 1) / 2
        val dstHalfHeight = (dstHeight + 1) / 2

        val ySize = dstWidth * dstHeight
        val totalSize = ySize + 2 * dstHalfWidth * dstHalfHeight
        require(this.capacity() >= totalSize) { "I420 ByteBuffer requires at least $totalSize bytes capacity!" }

        var position = 0
        var endPosition = ySize
        this.position(position)

        this.limit(endPosition)
        val yPlane = this.slice()

        position = ySize
        endPosition = ySize + dstHalfWidth * dstHalfHeight
        this.position(position)
        this.limit(endPosition)

        val uPlane = slice()

        val vPosition = ySize + dstHalfWidth * dstHalfHeight
        this.position(vPosition)
        this.limit(vPosition + (dstHalfWidth * dstHalfHeight))
        val vPlane = slice()
        // Resets position and limit so that the pooled buffer is seen whole again after the
        // slicing.
        this.clear()
        return arrayOf(yPlane, uPlane, vPlane)
    }

    /**
     * Splits the receiver into a Y slice and one interleaved chroma slice of
     * 2*halfWidth*halfHeight bytes. For example, 4x4 gives 16 bytes of Y followed by 8 bytes of
     * chroma.
     */
    private fun ByteBuffer.nv12Buffers(dstWidth: Int, dstHeight: Int): Pair<ByteBuffer, ByteBuffer> {
        val dstHalfWidth = (dstWidth + 1) / 2
        val dstHalfHeight = (dstHeight + 1) / 2

        val ySize = dstWidth * dstHeight
        val totalSize = ySize + 2 * dstHalfWidth * dstHalfHeight
        require(this.capacity() >= totalSize) { "I420 ByteBuffer requires at least $totalSize bytes capacity!" }

        var position = 0
        var endPosition = ySize
        this.position(position)

        this.limit(endPosition)
        val yPlane = this.slice()

        this.position(ySize)

        this.limit(ySize + (2 * dstHalfWidth * dstHalfHeight))
        val vuPlane = this.slice()
        this.clear()
        return Pair(yPlane, vuPlane)
    }
}

/*
 * Wraps a ByteBuffer as an image whose lifetime is reference counted: the count starts at one,
 * tryRetain and retain raise it, and the release that brings it to zero runs close once, which
 * hands the buffer back to its pool and releases the optional semaphore. The companion factories
 * take a buffer from a pool and split it into tightly packed I420 planes with yuvBuffers. They
 * then fill those planes through yuvJNI by copying, mirroring or converting from YUY2.
 * Crop-and-scale requests go to a YUV or an ARGB helper chosen by format, writing into a
 * caller-supplied ByteBufferImage.
 */
package com.rennorel.engine.image

import android.graphics.Bitmap
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.internal.CropAndScalerARGB
import com.rennorel.engine.image.internal.CropAndScalerYUV
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float4
import com.rennorel.engine.nativelibyuv.yuvJNI
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * An image implementation backed by a ByteBuffer.
 * @param format The image format
 * @param width The image width, in pixels
 * @param height The image height, in pixels
 * @param buffer Backing ByteBuffer
 * @param bufferPool The function that receives the buffer when close is called
 * @param planes The description of the planes of the underlying ByteBuffer
 * @param layout The YUV layout of the planes, if any
 * @param onCloseSemaphore Semaphore released when close is called
 */
open class ByteBufferImage(
        override val format: ImageFormat,
        override val width: Int,
        override val height: Int,
        public val buffer: ByteBuffer,
        private val bufferPool: ((ByteBuffer) -> Unit)? = null,
        public val planes: Array<Plane> =
                arrayOf(Plane(width * (format.bitsPerPixel / 8), format.bitsPerPixel / 8, buffer)),
        public val layout: YUVLayout? = null,
        public val onCloseSemaphore: Semaphore? = null
) : Image {
  companion object {
    private val logger = Logger("ByteBufferImage")

    /**
     * Copies I420 planes into a new I420 ByteBufferImage taken from pool, mirroring each plane if
     * mirrorVertical is true.
     */
    fun copyFromI420(
            luma: ByteBuffer,
            lumaStride: Int,
            cb: ByteBuffer,
            cbStride: Int,
            cr: ByteBuffer,
            crStride: Int,
            width: Int,
            height: Int,
            pool: ByteBufferPool = ByteBufferPool.DIRECT_ALLOCATION_POOL,
            mirrorVertical: Boolean = false
    ): ByteBufferImage {
      // Chroma sizes round up so odd dimensions keep their last column and row: a 5x3 image has
      // 3x2 chroma planes and needs 15 + 3*2*2 = 27 bytes.
      val chromaWidth = (width + 1) / 2
      val chromaHeight = (height + 1) / 2
      val bufferSize = width * height + chromaWidth * 2 * chromaHeight

      // The image built below gives this buffer back to the same pool when it is closed.
      val byteBuffer = pool.take(bufferSize)

      // The three slices share content with byteBuffer, so writing into them fills the pooled
      // buffer.
      val (outLuma, outCb, outCr) = yuvBuffers(byteBuffer, width, height)

      // Both functions take the same arguments here: source, source stride, destination,
      // destination stride, width and height. The destination stride equals the plane width, so
      // the output rows have no padding.
      val copyPlane = if (mirrorVertical) yuvJNI::MirrorPlane else yuvJNI::CopyPlane
      copyPlane(luma, lumaStride, outLuma, width, width, height)
      copyPlane(cb, cbStride, outCb, chromaWidth, chromaWidth, chromaHeight)
      copyPlane(cr, crStride, outCr, chromaWidth, chromaWidth, chromaHeight)

      // Each plane has a pixel stride of 1 and a row stride equal to its packed width, which
      // matches the layout yuvBuffers slices.
      val planes =
              arrayOf(
                      Plane(width, 1, outLuma),
                      Plane(chromaWidth, 1, outCb),
                      Plane(chromaWidth, 1, outCr)
              )

      // No semaphore is passed, so close only returns the buffer to the pool.
      return ByteBufferImage(
              ImageFormat.YUV_420,
              width,
              height,
              byteBuffer,
              { buffer -> pool.give(buffer) },
              planes,
              YUVLayout.I420
      )
    }

    /**
     * Converts a YUY2 buffer into a new I420 ByteBufferImage taken from pool. Mirroring is not
     * supported.
     */
    fun copyFromYUY2(
            yuy2: ByteBuffer,
            yuy2Stride: Int,
            width: Int,
            height: Int,
            pool: ByteBufferPool = ByteBufferPool.DIRECT_ALLOCATION_POOL,
            mirrorVertical: Boolean = false
    ): ByteBufferImage {
      val chromaWidth = (width + 1) / 2
      val chromaHeight = (height + 1) / 2
      val bufferSize = width * height + chromaWidth * 2 * chromaHeight

      val byteBuffer = pool.take(bufferSize)

      val (outLuma, outCb, outCr) = yuvBuffers(byteBuffer, width, height)

      // This check runs after the buffer has already been taken from the pool.
      if (mirrorVertical) {
        throw IllegalArgumentException("mirrorVertical not supported for YUY2 format")
      }

      // The source is read using its own stride, while the three output planes are written with
      // packed strides of width and chromaWidth.
      yuvJNI.YUY2ToI420(
              yuy2,
              yuy2Stride,
              outLuma,
              width,
              outCb,
              chromaWidth,
              outCr,
              chromaWidth,
              width,
              height
      )

      val planes =
              arrayOf(
                      Plane(width, 1, outLuma),
                      Plane(chromaWidth, 1, outCb),
                      Plane(chromaWidth, 1, outCr)
              )

      return ByteBufferImage(
              ImageFormat.YUV_420,
              width,
              height,
              byteBuffer,
              { buffer -> pool.give(buffer) },
              planes,
              YUVLayout.I420
      )
    }

    /** Slices buffer into its Y, U and V planes, tightly packed in I420 order. */
    internal fun yuvBuffers(buffer: ByteBuffer, width: Int, height: Int): Array<ByteBuffer> {
      val chromaWidth = (width + 1) / 2
      val chromaHeight = (height + 1) / 2

      // The buffer must hold the luma plane plus both chroma planes; a 4x4 image needs 16 + 2*2*2
      // = 24 bytes. Any extra capacity beyond this is left unused.
      if (buffer.capacity() < width * height + 2 * chromaWidth * chromaHeight) {
        throw IllegalArgumentException(
                "I420 ByteBuffer requires at least ${width * height + 2 * chromaWidth * chromaHeight} bytes capacity!"
        )
      }

      (buffer as Buffer).position(0)
      (buffer as Buffer).limit(width * height)
      // slice covers only the bytes from position to limit. It shares content with the parent but
      // has its own position and limit, which the parent's later changes do not affect.
      val lumaBuf = buffer.slice()
      (buffer as Buffer).position(width * height)
      (buffer as Buffer).limit(width * height + chromaWidth * chromaHeight)
      val cbBuf = buffer.slice()
      (buffer as Buffer).position(width * height + chromaWidth * chromaHeight)
      (buffer as Buffer).limit(width * height + 2 * chromaWidth * chromaHeight)
      val crBuf = buffer.slice()
      (buffer as Buffer).clear()

      return arrayOf(lumaBuf, cbBuf, crBuf)
    }
  }

  /**
   * The constructor's default is one plane with a pixel stride of bitsPerPixel / 8 and a row
   * stride of width times that value; integer division makes it zero for formats below 8 bits per
   * pixel.
   */
  data class Plane(
          /** Width traversed between rows in buffer */
          val rowStride: Int,
          /** Width traversed between pixels in a row buffer */
          val pixelStride: Int,
          /** Underlying byte buffer */
          val buffer: ByteBuffer
  )

  /**
   * This flag lets release run close at most once, even if the count reaches zero again.
   */
  val nativeImageClosed: AtomicBoolean = AtomicBoolean(false)

  /**
   * Hands the buffer to bufferPool and releases onCloseSemaphore, if they are set.
   */
  fun close() {
    /**
     * A direct call to close is not guarded by the count or the flag, so calling it and then
     * releasing to zero hands the buffer back twice.
     */
    bufferPool?.invoke(buffer)
    onCloseSemaphore?.release()
  }

  /**
   * The count starts at 1, which stands for the reference held by whoever created the image.
   */
  private val refCount = AtomicLong(1)

  override fun tryRetain(): Boolean {
    // The count is raised only while the image still has a live reference. A closed image stays
    // at zero, so this returns false for it.
    while (true) {
      val cur = refCount.get()
      // compareAndSet retries if another thread changed the count between the read and the write,
      // so two racing retains cannot both raise the same value.
      if (0L >= cur) return false
      if (refCount.compareAndSet(cur, cur + 1)) return true
    }
  }

  override fun release() {
    // When the count falls below zero, the extra decrement is undone. For example, a second
    // release on a closed image goes from 0 to -1 and then back to 0 without calling close again.
    val cur = refCount.decrementAndGet()

    when {
      0L == cur -> {
        if (nativeImageClosed.compareAndSet(false, true)) {
          close()
        }
      }
      0L > cur -> {
        refCount.incrementAndGet()
      }
    }
  }

  /**
   * Unlike tryRetain, this raises the count first and undoes it if the image was already at zero,
   * and it gives the caller no sign that the retain failed. Another thread can briefly see the
   * raised value in between.
   */
  override fun retain() {
    val cur = refCount.getAndIncrement()
    if (0L >= cur) {
      refCount.decrementAndGet()
    }
  }

  /**
   * The view shares content and starts with the parent's current position and limit, but callers
   * cannot write through it.
   */
  fun toByteBuffer(): ByteBuffer = buffer.asReadOnlyBuffer()

  override fun toByteArray(): ByteArray {
    val byteBuffer = toByteBuffer()
    // Only the bytes between position and limit are copied, which is the whole buffer while the
    // parent is cleared as yuvBuffers leaves it.
    val array = ByteArray(byteBuffer.remaining())
    byteBuffer.get(array)
    return array
  }

  override fun toDebugViewable(): Bitmap = asNativeImage()

  override fun save(filePath: String) = nativeSave(filePath)

  override fun cropAndScaleToBuffer(
          regionOfInterest: Float4,
          dstWidth: Int,
          dstHeight: Int,
          preAllocatedImage: Image,
          preAllocatedOffsetX: Int,
          preAllocatedOffsetY: Int,
          mode: FilterMode,
          rotate: Rotation,
          bufferPool: ByteBufferPool
  ) {
    // A destination of any other Image type throws IllegalArgumentException before any pixels are
    // touched.
    require(preAllocatedImage is ByteBufferImage)

    when {
      // Only YUV_420 goes to the YUV path; every other format goes to the ARGB path. rotateRads is
      // fixed at 0 here, so only the whole-image rotation is applied.
      format == ImageFormat.YUV_420 ->
              CropAndScalerYUV(
                              srcImage = this,
                              regionOfInterest = regionOfInterest,
                              dstWidth = dstWidth,
                              dstHeight = dstHeight,
                              preAllocatedImage = preAllocatedImage,
                              preAllocatedOffsetX = preAllocatedOffsetX,
                              preAllocatedOffsetY = preAllocatedOffsetY,
                              mode = mode,
                              rotateRads = 0F,
                              imageRotation = rotate,
                              bufferPool = bufferPool
                      )
                      .invoke()
      else ->
              CropAndScalerARGB(
                              srcImage = this,
                              regionOfInterest = regionOfInterest,
                              dstWidth = dstWidth,
                              dstHeight = dstHeight,
                              preAllocatedImage = preAllocatedImage,
                              preAllocatedOffsetX = preAllocatedOffsetX,
                              preAllocatedOffsetY = preAllocatedOffsetY,
                              mode = mode,
                              rotateRads = 0F,
                              imageRotation = rotate,
                              bufferPool = bufferPool
                      )
                      .invoke()
    }
  }

  /**
   * This behaves the same as cropAndScaleToBuffer, except that the caller's rotateRads reaches the
   * helper, so the region of interest can also be rotated by an arbitrary angle.
   */
  override fun cropAndScaleRotatedRoiToBuffer(
          regionOfInterest: Float4,
          dstWidth: Int,
          dstHeight: Int,
          preAllocatedImage: Image,
          preAllocatedOffsetX: Int,
          preAllocatedOffsetY: Int,
          mode: FilterMode,
          rotateRads: Float,
          imageRotation: Rotation,
          bufferPool: ByteBufferPool
  ) {
    require(preAllocatedImage is ByteBufferImage)

    when {
      format == ImageFormat.YUV_420 ->
              CropAndScalerYUV(
                              srcImage = this,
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
                      )
                      .invoke()
      else ->
              CropAndScalerARGB(
                              srcImage = this,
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
                      )
                      .invoke()
    }
  }
}

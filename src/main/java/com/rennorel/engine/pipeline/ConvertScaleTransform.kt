/*
 * Wraps Image.convertScale as a reusable function that converts each image to a fixed format and
 * size within a region of interest, with no rotation. It draws buffers from the given pool and
 * logs how long each call took at verbose level.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.Image
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float4
import com.rennorel.engine.time.monotonicTime

class ConvertScaleTransform(
  val to: ImageFormat,
  val width: Int,
  val height: Int,
  private val regionOfInterest: Float4,
  private val bufferPool: ByteBufferPool
) : (Image) -> Image {
  companion object {
    val logger = Logger("ConvertScaleTransform")
  }

  override fun invoke(image: Image): Image {
    val startTime = monotonicTime()
    val convertedAndScaled =
      image.convertScale(to, regionOfInterest, Rotation.Rotate0Degree, width, height, bufferPool)
    // Measured on a monotonic clock, so changes to the wall clock do not distort the reported
    // time.
    val runtime = monotonicTime() - startTime
    logger.verbose { "Convert and Scale Image from ${image.format} to $to ($width x $height): $runtime ms" }
    return convertedAndScaled
  }
}

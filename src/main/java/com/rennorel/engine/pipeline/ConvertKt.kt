@file:JvmName("ConvertKt")

package com.rennorel.engine.pipeline

import com.rennorel.engine.image.Image
import com.rennorel.engine.image.ImageFormat

fun <CONTEXT> PipelineBuilder<Image, CONTEXT>.convert(to: ImageFormat): PipelineBuilder<Image, CONTEXT> {
  // One transformer is built per pipeline and reused for every frame.
  val transformer = ColorConversionTransformer(to)
  return map { image ->
    transformer(image)
  }
    .finally_ { image -> image.release() }
}
fun <CONTEXT> PipelineBuilder<Image, CONTEXT>.convertToGrayscaleAndInvert(): PipelineBuilder<Image, CONTEXT> {
  // Inversion runs on the single YUV_Y plane, so the output keeps that format.
  return convert(ImageFormat.YUV_Y)
    .invertImage()
}
fun <CONTEXT> PipelineBuilder<Image, CONTEXT>.convertToGrayscale(): PipelineBuilder<Image, CONTEXT> {
  return convert(ImageFormat.YUV_Y)
}
fun <CONTEXT> PipelineBuilder<Image, CONTEXT>.invertImage(): PipelineBuilder<Image, CONTEXT> {
  return map { image ->
    doInvertImage(image)
  }
    .finally_ { image -> image.release() }
}

/**
 * Keeps the input's format, width and height. Only the pixel values change.
 */
private fun doInvertImage(image: Image): Image =
  // Convert the source image into a Kotlin array of unsigned bytes.
  image.toByteArray().asUByteArray().let { source ->
    ByteArray(source.size) {
      // Convert white pixels to black and black pixels to white.
      val inverted = UByte.MAX_VALUE - source[it]
      // Threshold against a middle gray and convert back into a Byte.
      (if (inverted < 128u) 0u else inverted).toByte()
    }
  }.let { bytes ->
    // Build a new image from the inverted bytes.
    Image.fromByteArray(
      bytes,
      image.format,
      image.width,
      image.height
    )
  }

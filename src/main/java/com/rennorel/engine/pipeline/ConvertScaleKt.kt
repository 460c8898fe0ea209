/*
 * Adds a pipeline stage that converts each image to a target format and size within a region of
 * interest, then releases each input image through finally_. The first overload creates its own
 * ByteBufferPool and passes it to the second with sharedBufferPool set to false. As a result, that
 * pool is disposed together with the pipeline.
 */
@file:JvmName("ConvertScaleKt")

package com.rennorel.engine.pipeline

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.image.Image
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.make_float4

fun <CONTEXT> PipelineBuilder<Image, CONTEXT>.convertScale(
  to: ImageFormat,
  imageWidth: Int,
  imageHeight: Int,
  regionOfInterest: Float4 = make_float4(0.0f, 0.0f, 1.0f, 1.0f),
  bufferPoolCapacity: Int = 8
): PipelineBuilder<Image, CONTEXT> {
  val bufferPool = ByteBufferPool(bufferPoolCapacity)
  return convertScale(to, imageWidth, imageHeight, regionOfInterest, bufferPool, false)
}
fun <CONTEXT> PipelineBuilder<Image, CONTEXT>.convertScale(
  to: ImageFormat,
  imageWidth: Int,
  imageHeight: Int,
  regionOfInterest: Float4 = make_float4(0.0f, 0.0f, 1.0f, 1.0f),
  bufferPool: ByteBufferPool,
  sharedBufferPool: Boolean
): PipelineBuilder<Image, CONTEXT> {
  val transform = ConvertScaleTransform(to, imageWidth, imageHeight, regionOfInterest, bufferPool)
  val pipeline = map { image ->
    transform(image)
  }
    .finally_ { image -> image.release() }
  // A shared pool is not disposed here, so whoever owns it stays responsible for disposing it.
  if (!sharedBufferPool)
    pipeline.onDispose { bufferPool.dispose() }
  return pipeline
}

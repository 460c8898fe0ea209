/*
 * Adds a stage that calls convertScaleRotate(image, pool) for each image with the lambda's
 * receiver in scope, which is why CONTEXT must be an ImageConvertScaleRotateContext. It can also
 * save each image before and after the call, and it releases each input image through finally_.
 */
@file:JvmName("ConvertScaleRotateKt")

package com.rennorel.engine.pipeline

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.image.Image
import com.rennorel.engine.io.Directory
import com.rennorel.engine.io.getDirectory

fun <CONTEXT : ImageConvertScaleRotateContext> PipelineBuilder<Image, CONTEXT>.convertScaleRotate(
  pool: ByteBufferPool,
  sharedBufferPool: Boolean,
  dumpImages: Boolean = false
): PipelineBuilder<Image, CONTEXT> {
  val dataDirectory = getDirectory(Directory.DATA)
  // With dumpImages set, each frame is written to the same pre and post file names in the data
  // directory, so each dump overwrites the previous one.
  val pipeline = mapIf(dumpImages) { image ->
    val dataOutputFile =
      dataDirectory + "/convertScaleRotate" + "_" + "pre" + ".png"
    image.save(dataOutputFile)
    image
  }
    .map { image ->
      with(this) {
        convertScaleRotate(image, pool)
      }
    }
    .mapIf(dumpImages) { image ->
      val dataOutputFile =
        dataDirectory + "/convertScaleRotate" + "_" + "post" + ".png"
      image.save(dataOutputFile)
      image
    }
    .finally_ { image -> image.release() }
  // Only a pool not shared with other stages is disposed when the pipeline is disposed.
  if (!sharedBufferPool)
    pipeline.onDispose { pool.dispose() }
  return pipeline
}
fun <CONTEXT : ImageConvertScaleRotateContext> PipelineBuilder<Image, CONTEXT>.convertScaleRotate(
  bufferPoolCapacity: Int = 8,
  dumpImages: Boolean = false
): PipelineBuilder<Image, CONTEXT> {
  // The pool made here belongs only to this stage, so the call passes false to tie its disposal to
  // the pipeline.
  val pool = ByteBufferPool(bufferPoolCapacity)
  return convertScaleRotate(pool, false, dumpImages)
}

/*
 * Creates TensorFlow Lite interpreters for a model and checks the OpenGL ES version of the current
 * context. createInterpreter turns a single model into one entry at key 0 and a multi-model into
 * one entry per byte array. It times the whole load and logs the result under the model name.
 */
package com.rennorel.engine.ml

import android.opengl.GLES10
import com.rennorel.engine.logging.Logger
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext
import kotlin.system.measureTimeMillis
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.Tensor

// OpenGL ES 3.0 enums for querying the context version; GLES10 does not define them
private const val GL_MAJOR_VERSION = 33307
private const val GL_MINOR_VERSION = 33308

val Interpreter.inputs: List<Tensor>
  get() = (0 until inputTensorCount).map { getInputTensor(it) }

val Interpreter.outputs: List<Tensor>
  get() = (0 until outputTensorCount).map { getOutputTensor(it) }

internal fun createInterpreter(
  model: Model,
  accelerator: Accelerator,
  mlConfig: MLRuntimeConfig?
): Map<Int, RuntimeInterpreter> {
  val interpreterMap = mutableMapOf<Int, RuntimeInterpreter>()
  val loadTime = measureTimeMillis {
    when (model) {

      is TfLiteMultiModel -> {
        val models = model.models.withIndex()
        // Each index i pairs the i-th byte array with model.path.paths[i], so paths needs at least
        // as many entries as there are models.
        models.forEach { (i, bytes) ->
          if (!interpreterMap.containsKey(i)) {
            interpreterMap[i] =
              RuntimeInterpreter(
                model.path.paths[i],
                model.name,
                model.version,
                bytes,
                accelerator,
                mlConfig
              )
          }
        }
      }

      is TfLiteModel -> {
        if (!interpreterMap.containsKey(0)) {
          interpreterMap[0] =
            RuntimeInterpreter(
              model.path.path,
              model.name,
              model.version,
              model.bytes,
              accelerator,
              mlConfig
            )
        }
      }

      else -> throw IllegalStateException("Unsupported model type")
    }
  }
  Logger(model.name).debug { "TfLite ${model.name} load time $loadTime" }
  return interpreterMap
}

internal fun supportsGLESVersion(major: Int = 3, minor: Int = 1): Boolean {
  val egl: EGL10 = EGLContext.getEGL() as EGL10
  // The version queries below need an EGL context current on the calling thread, so a missing
  // context throws.
  if (EGL10.EGL_NO_CONTEXT == egl.eglGetCurrentContext()) {
    throw IllegalStateException("No EGL Context found!")
  }
  val version = IntArray(2)
  GLES10.glGetIntegerv(GL_MAJOR_VERSION, version, 0)
  GLES10.glGetIntegerv(GL_MINOR_VERSION, version, 1)
  // With the default 3.1, a context reporting 3.2 or 4.0 passes, while 3.0 fails.
  return version[0] > major || (version[0] == major && version[1] >= minor)
}

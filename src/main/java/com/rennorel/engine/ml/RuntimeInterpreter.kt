/*
 * Wraps a TensorFlow Lite interpreter built from a memory-mapped model, with the hardware backend
 * picked by the accelerator value and tuned by an optional Android TFLite config. The constructor
 * first fills Interpreter.Options, either attaching an NNAPI, GPU or Hexagon delegate or setting
 * CPU threads, and then builds the interpreter. If the raw model is rejected, it retries on an
 * XOR-decoded copy. predict feeds named input features in tensor order, fills pooled output
 * buffers and disposes the inputs. reset clears variable tensors between runs, and close releases
 * the interpreter and then the delegate.
 */
package com.rennorel.engine.ml

import android.opengl.GLES20
import android.os.Build

import com.rennorel.engine.SDK
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.device.Device
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.ml.acceleratorConfig.AndroidTFliteConfig
import com.rennorel.engine.ml.acceleratorConfig.TfliteAndroidGpuExecutionPreference
import com.rennorel.engine.ml.acceleratorConfig.TfliteAndroidNpuExecutionPreference
import com.rennorel.engine.nativecore.ThreadAffinity

import java.io.Closeable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer

import kotlin.experimental.xor

import org.tensorflow.lite.Delegate
import org.tensorflow.lite.HexagonDelegate
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.gpu.GpuDelegate
import org.tensorflow.lite.nnapi.NnApiDelegate

class RuntimeInterpreter(
    modelToken: String,
    modelName: String,
    modelVersion: String,
    model: MappedByteBuffer,
    val accelerator: Accelerator,
    config: MLRuntimeConfig?,
) : Closeable {
    /**
     * Set only by the NPU, GPU and DSP branches and left null on the CPU paths; close releases it
     * when it is Closeable.
     */
    private var delegate: Delegate? = null
    /**
     * Shared by every branch. The GPU branch shadows it with a local of the same name, so there it
     * reaches this field through this.options.
     */
    val options = Interpreter.Options()
    private val interpreter: Interpreter

    init {
        // Any config that is not an AndroidTFliteConfig, including null, falls back to a default
        // AndroidTFliteConfig.
        val androidTfliteConfig = config as? AndroidTFliteConfig ?: AndroidTFliteConfig()

        when (accelerator) {
            Accelerator.NPU -> {
                val nnApiOptions = NnApiDelegate.Options()

                nnApiOptions.setAllowFp16(androidTfliteConfig.allowPrecisionLoss)
                nnApiOptions.setExecutionPreference(
                    when (androidTfliteConfig.npuExecutionPreference) {
                        TfliteAndroidNpuExecutionPreference.Undefined -> NnApiDelegate.Options.EXECUTION_PREFERENCE_UNDEFINED
                        TfliteAndroidNpuExecutionPreference.LowPower -> NnApiDelegate.Options.EXECUTION_PREFERENCE_LOW_POWER
                        TfliteAndroidNpuExecutionPreference.FastSingleAnswer -> NnApiDelegate.Options.EXECUTION_PREFERENCE_FAST_SINGLE_ANSWER
                        TfliteAndroidNpuExecutionPreference.SustainedSpeed -> NnApiDelegate.Options.EXECUTION_PREFERENCE_SUSTAINED_SPEED
                    },
                )

                // Kept in the field so close can release it after the interpreter.
                delegate = NnApiDelegate(nnApiOptions)
                options.addDelegate(delegate)
            }

            Accelerator.CPU -> {
                // Both CPU branches turn NNAPI off explicitly and take the thread count from the
                // config; the XNNPACK branch also switches that CPU kernel library on.
                options.setUseNNAPI(false)
                options.setNumThreads(androidTfliteConfig.numThreads)
            }

            Accelerator.CPUXnnPack -> {
                options.setUseXNNPACK(true)
                options.setUseNNAPI(false)
                options.setNumThreads(androidTfliteConfig.numThreads)
            }

            Accelerator.GPU -> {
                if (!supportsGLESVersion()) {
                    // error throws IllegalStateException, so construction stops before any
                    // delegate is created.
                    error("GPU acceleration requires OpenGL ES 3.1")
                }

                val options = GpuDelegate.Options()

                options.setPrecisionLossAllowed(androidTfliteConfig.allowPrecisionLoss)
                options.setInferencePreference(
                    when (androidTfliteConfig.gpuExecutionPreference) {
                        TfliteAndroidGpuExecutionPreference.FastSingleAnswer -> GpuDelegate.Options.INFERENCE_PREFERENCE_FAST_SINGLE_ANSWER
                        TfliteAndroidGpuExecutionPreference.SustainedSpeed -> GpuDelegate.Options.INFERENCE_PREFERENCE_SUSTAINED_SPEED
                    },
                )
                options.setQuantizedModelsAllowed(androidTfliteConfig.enableQuantization)

                // With the compute library present, the delegate's serialization cache goes in the
                // app code-cache directory under modelToken. The same condition later makes
                // construction lock on that token.
                if (Device.hasComputeLibrary) {
                    options.setSerializationParams(
                        SDK.application.codeCacheDir.absolutePath,
                        modelToken,
                    )
                }

                // The GL renderer name and the device model select devices that get the OpenGL
                // backend, as the gpuForceOpenGl flag does; any one of the three conditions is
                // enough.
                val renderer = GLES20.glGetString(GLES20.GL_RENDERER)
                val isAdrenoXclipse920 = renderer.contains("Xclipse 920")
                val isS901B = Build.MODEL.startsWith("SM-S901B")
                val forceOpenGl = androidTfliteConfig.gpuForceOpenGl

                if (isAdrenoXclipse920 || isS901B || forceOpenGl) {
                    // force the OpenGL backend
                    options.setExperimentalFlags(4)
                }

                delegate = GpuDelegate(options)
                this.options.addDelegate(delegate)
            }

            // A failure to create the Hexagon delegate surfaces as UnsupportedOperationException
            // and is rethrown as IllegalStateException pointing to Device.hasDSP.
            Accelerator.DSP -> {
                try {
                    delegate = HexagonDelegate(SDK.application.applicationContext)
                    options.addDelegate(delegate)
                } catch (ex: UnsupportedOperationException) {
                    error(
                        "Cannot create Hexagon delegate." +
                                " Please check if DSP is supported using com.rennorel.engine.device.Device.hasDSP",
                    )
                }
            }

            else -> {
                // Does nothing
            }
        }

        // Both branches build the interpreter the same way. The GPU-with-compute-library branch
        // only adds a lock on the interned modelToken, so instances with equal tokens build one at
        // a time within this process.
        interpreter = if (accelerator == Accelerator.GPU && Device.hasComputeLibrary) {
            synchronized(modelToken.intern()) {
                try {
                    Interpreter(model, options)
                } catch (ex: IllegalArgumentException) {
                    // the model may be XOR-encoded with its name and version; decode it and retry
                    val keyStream = (modelName + modelVersion).encodeToByteArray()
                    // Byte i is XORed with key byte i modulo the key length; with a 5-byte key,
                    // byte 7 uses key byte 2.
                    val keyStreamSize = keyStream.size
                    val decryptedModel =
                        ByteBuffer.allocateDirect(model.capacity()).apply {
                            repeat(model.capacity()) { i ->
                                put(i, (model[i] xor keyStream[i % keyStreamSize]))
                            }
                        }

                    try {
                        Interpreter(decryptedModel, options)
                    } catch (rethrow: IllegalArgumentException) {
                        // If the decoded model also fails, the second exception is thrown with the
                        // first failure attached as its cause.
                        throw rethrow.initCause(ex)
                    }
                }
            }
        } else {
            // Same decode-and-retry fallback as the locked branch, without the lock.
            try {
                Interpreter(model, options)
            } catch (ex: IllegalArgumentException) {
                // the model may be XOR-encoded with its name and version; decode it and retry
                val keyStream = (modelName + modelVersion).encodeToByteArray()
                val keyStreamSize = keyStream.size
                val decryptedModel =
                    ByteBuffer.allocateDirect(model.capacity()).apply {
                        repeat(model.capacity()) { i ->
                            put(i, (model[i] xor keyStream[i % keyStreamSize]))
                        }
                    }

                try {
                    Interpreter(decryptedModel, options)
                } catch (rethrow: IllegalArgumentException) {
                    throw rethrow.initCause(ex)
                }
            }
        }
    }

    /**
     * Clears the interpreter's variable tensors so that state carried between runs of a stateful
     * model starts over.
     */
    fun reset() {
        interpreter.resetVariableTensors()
    }

    /**
     * Runs one inference. Input features may arrive in any order and are matched to input tensors
     * by name, and outputs come back keyed by output tensor name. The inputs are disposed after
     * the run, so callers must not use them again; the returned features belong to the caller.
     */
    fun predict(
        modelName: String,
        featureSet: Map<String, TfLiteFeature>,
        bufferPool: ByteBufferPool,
    ): Map<String, TfLiteFeature> {
        // Sets each input buffer to native byte order before it is handed to the interpreter.
        featureSet.values.forEach {
            it.value.order(ByteOrder.nativeOrder())
        }
        val inputTensors = interpreter.inputs
        // Features are sorted by the position of the input tensor with the same name. With tensors
        // [a, b] and features b, a, the indices 1 and 0 put a first. A feature with no matching
        // tensor gets index -1 and sorts ahead of all others.
        val sortedFeatures = featureSet.values.sortedBy { feature ->
            inputTensors.indexOfFirst { t -> t.name() == feature.description.name }
        }
        val inputs = sortedFeatures.map { it.value }.toTypedArray()
        val outputs = mutableMapOf<String, TfLiteFeature>()
        // Keyed by output index, the form that runForMultipleInputsOutputs expects.
        val byteBuffers = mutableMapOf<Int, Any>()
        val outputCount = interpreter.outputTensorCount

        for (outputIndex in 0 until outputCount) {
            val tensor = interpreter.getOutputTensor(outputIndex)
            // Each output buffer is taken from the pool at the tensor's byte size.
            val byteBuffer = bufferPool.take(tensor.numBytes()).order(ByteOrder.nativeOrder())

            outputs[tensor.name()] = TfLiteFeature(
                byteBuffer,
                tensorDescription(outputIndex, tensor),
                bufferPool,
            )
            // The slice shares content with the buffer in the returned feature, so the
            // interpreter's writes appear there while that buffer keeps its own position.
            byteBuffers[outputIndex] = byteBuffer.slice()
        }

        interpreter.runForMultipleInputsOutputs(inputs, byteBuffers)

        logger.verbose {
            "TfLite $modelName inference runtime ${interpreter.lastNativeInferenceDurationNanoseconds} ns on ${accelerator.name} accelerator, cpu id: ${ThreadAffinity.getCpu()}"
        }

        // Inputs are disposed only after the run, because their buffers are read during it.
        featureSet.values.forEach {
            it.dispose()
        }

        return outputs
    }

    override fun close() {
        // The interpreter is closed before the delegate it was built with.
        interpreter.close()
        (delegate as? Closeable)?.close()
    }

    companion object {
        private val logger = Logger("RuntimeInterpreter")
    }
}

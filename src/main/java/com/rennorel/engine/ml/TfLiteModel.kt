/*
 * Holds a memory-mapped TensorFlow Lite model and builds its input and output descriptions at
 * construction by opening a temporary interpreter. If the bytes fail to load, they are XORed with
 * name plus version and loaded again. The interpreter is closed once the descriptions are built.
 * Inference runtimes are created separately for each accelerator and optional config.
 */
package com.rennorel.engine.ml

import java.nio.ByteBuffer
import java.nio.MappedByteBuffer
import org.tensorflow.lite.Interpreter

class TfLiteModel(
        override val name: String,
        override val path: SingleFile,
        override val version: String,
        normalization: ImageNormalizationParameter?,
        val bytes: MappedByteBuffer,
        override val stateful: Boolean
) : Model() {

    override val runtime: MLRuntime
        get() = TfLiteRuntime

    /**
     * The description is built eagerly, so a model that cannot be loaded makes the TfLiteModel
     * constructor throw; name and version are constructor properties, so they are already set when
     * this initializer reads them.
     */
    override val descriptionModel: ModelDescription = TfLiteModelDescription(bytes, normalization)

    override fun createInferenceRuntime(accelerator: Accelerator, config: MLRuntimeConfig?): InferenceRuntime {
        return ModelRuntime(this, accelerator, config)
    }

    private inner class TfLiteModelDescription(
        model: MappedByteBuffer,
        val inputNormalization: ImageNormalizationParameter?
    ) : ModelDescription {
        override val runtime: MLRuntime
            get() = TfLiteRuntime

        override val inputs: Map<String, FeatureDescription>
        override val outputs: Map<String, FeatureDescription>

        init {
            val scrambleKey = (this@TfLiteModel.name + this@TfLiteModel.version).encodeToByteArray()

            val interpreter =
                try {
                    Interpreter(model)
                } catch (e: IllegalArgumentException) {
                    // Model bytes may be XOR-scrambled with name + version
                    val buffer = ByteBuffer.allocateDirect(model.capacity())
                    // Byte i is XORed with key byte i mod key length, so with a 5-byte key, index
                    // 7 uses key[2].
                    for (index in 0 until model.capacity()) {
                        buffer.put(index, (model.get(index).toInt() xor scrambleKey[index % scrambleKey.size].toInt()).toByte())
                    }
                    try {
                        Interpreter(buffer)
                    } catch (e2: IllegalArgumentException) {
                        // The second failure is thrown with the first failure attached as its
                        // cause, so both errors are kept.
                        e2.initCause(e)
                        throw e2
                    }
                }

            // Inputs receive the image normalization and outputs receive none; the maps are keyed
            // by tensor name, so a repeated name keeps the last tensor, and the finally block
            // closes the interpreter even if building a description throws.
            try {
                inputs = interpreter.inputs
                    .mapIndexed { index, feature ->
                        feature.name() to tensorDescription(index, feature, inputNormalization)
                    }
                    .toMap()
                outputs = interpreter.outputs
                    .mapIndexed { index, feature ->
                        feature.name() to tensorDescription(index, feature, null)
                    }
                    .toMap()
            } finally {
                interpreter.close()
            }
        }
    }

}

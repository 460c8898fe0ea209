/*
 * Loads a model made of several TensorFlow Lite buffers and builds one merged description of their
 * inputs and outputs. When the model is built, the inner description class opens a short-lived
 * Interpreter for each buffer. It collects each input or output tensor from all of them, groups
 * the tensors by name and turns each group into one feature description. The interpreters are
 * closed afterwards even if building the descriptions fails. Inference goes through
 * MultiModelRuntime, which is given this model.
 */
package com.rennorel.engine.ml

import java.nio.ByteBuffer
import java.nio.MappedByteBuffer
import kotlin.experimental.xor
import kotlin.reflect.KProperty1
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.Tensor

internal class TfLiteMultiModel(
    override val name: String,
    override val path: MultipleFiles,
    override val version: String,
    normalization: ImageNormalizationParameter?,
    val models: List<MappedByteBuffer>,
    override val stateful: Boolean
) : Model() {

    override val runtime: MLRuntime
        get() = TfLiteRuntime

    /**
     * Declared inner so that the retry below can read the outer model's name and version.
     */
    inner class TfLiteMultiModelDescription(
        models: List<MappedByteBuffer>,
        inputNormalization: ImageNormalizationParameter?,
    ) : ModelDescription {
        override val runtime: MLRuntime
            get() = TfLiteRuntime
        override val inputs: Map<String, FeatureDescription>
        override val outputs: Map<String, FeatureDescription>

        init {
            val interpreters = models.map {
                try {
                    Interpreter(it, null)
                } catch (e1: IllegalArgumentException) {
                    // Retry with the model bytes XOR-ed against the bytes of name and version
                    val bugWorkaroundData = (name + version).encodeToByteArray()

                    val bugWorkaroundBuffer = ByteBuffer.allocateDirect(it.capacity()).apply {
                        for (i in 0 until capacity()) {
                            // Each byte i is combined with key byte i modulo the key length, so
                            // with a 5-byte key, byte 7 uses key byte 2. Absolute get and put
                            // leave both buffers' positions unchanged.
                            put(i, it[i] xor bugWorkaroundData[i % bugWorkaroundData.size])
                        }
                    }

                    try {
                        Interpreter(bugWorkaroundBuffer, null)
                    } catch (e2: IllegalArgumentException) {
                        // The failure from the retry is rethrown with the failure from the first
                        // attempt attached as its cause.
                        throw e2.initCause(e1)
                    }
                }
            }
            try {
                inputs = loadFlexibleFeatureDescriptions(
                    interpreters,
                    Interpreter::inputs,
                    inputNormalization
                )
                outputs = loadFlexibleFeatureDescriptions(
                    interpreters,
                    Interpreter::outputs,
                    null
                )
            } finally {
                // The interpreters are needed only to read tensor metadata here, so they are
                // closed on both success and failure.
                interpreters.forEach { it.close() }
            }
        }
    }

    /**
     * This runs eagerly while the model is constructed, so a buffer that fails both interpreter
     * attempts makes the constructor throw.
     */
    override val descriptionModel: ModelDescription =
        TfLiteMultiModelDescription(models, normalization)

    override fun createInferenceRuntime(
        accelerator: Accelerator,
        config: MLRuntimeConfig?
    ): MultiModelRuntime {
        return MultiModelRuntime(this, accelerator, config)
    }

    private data class ModelTensorIndex(
        val modelIndex: Int,
        val tensor: Tensor,
        val tensorIndex: Int
    )

    companion object {
        private fun loadFlexibleFeatureDescriptions(
            interpreters: List<Interpreter>,
            tensorGetter: KProperty1<Interpreter, List<Tensor>>,
            imageNormalization: ImageNormalizationParameter?
        ): Map<String, FeatureDescription> {

            // Each tensor keeps its model index and its position within that model's input or
            // output list.
            val allCandidate = interpreters.flatMapIndexed { modelIndex, interpreter ->
                val inputTensor = tensorGetter(interpreter)
                inputTensor.mapIndexed { tensorIndex, tensor ->
                    ModelTensorIndex(modelIndex, tensor, tensorIndex)
                }
            }

            // Tensors with the same name in different models become alternatives for one feature.
            // groupBy keeps first-seen order, so each group starts with the tensor from the lowest
            // model index.
            return allCandidate.groupBy { it.tensor.name() }.mapValues { (_, alternatives) ->
                alternativeFeatureDescription(alternatives, imageNormalization)
            }
        }

        private fun alternativeFeatureDescription(
            alternatives: List<ModelTensorIndex>,
            inputNormalization: ImageNormalizationParameter?
        ): FeatureDescription {
            // Only the first alternative's tensor index is used. For example, if "image" is at
            // index 1 in model 0 and at index 0 in model 1, both image entries get index 1.
            val (_, first, index) = alternatives.first()
            val numberOfDimension = first.numDimensions()
            // A dimension mismatch between same-named tensors throws IllegalStateException.
            check(alternatives.all { (_, tensor) ->
                tensor.numDimensions() == numberOfDimension
            }) { "Require same number of dimension $numberOfDimension on all tensors" }

            // Four-dimensional tensors are treated as images and keep one entry per alternative,
            // and input normalization applies only to them.
            return if (numberOfDimension == 4) {
                TensorImageFeatureDescription(
                    alternatives.map { (_, tensor) ->
                        TensorFeatureDescription(
                            index,
                            tensor
                        )
                    },
                    inputNormalization
                )
            } else {
                // For other ranks, only the first model's tensor is described and the other
                // alternatives are dropped.
                TensorFeatureDescription(
                    index,
                    first
                )
            }
        }
    }
}

/*
 * Provides the Test runtime, whose load builds a model with no declared inputs or outputs. Its
 * inference runtime keeps the requested accelerator and config as given. It hands onReady
 * callbacks to a main-thread dispatch queue. predict answers from the model identifier when that
 * identifier also implements MockPredictor.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue

public object MLTestRuntime : MLRuntime() {
    override val type: Type = Type.Test
    /**
     * Lists every Accelerator value, so isAcceleratorAvailable with the Test type is true for any
     * accelerator.
     */
    override val availableAccelerator: Set<Accelerator> = Accelerator.values().toSet()

    override fun load(name: String, dataLocation: ModelDataLocation, identifier: ModelIdentifier): Model =
        object : Model() {
            override val name: String = name
            override val path: ModelDataLocation = dataLocation
            override val version: String = identifier.version
            override val stateful: Boolean = identifier.stateful

            override val runtime: MLTestRuntime = MLTestRuntime

            override val descriptionModel: ModelDescription = object : ModelDescription {
                override val runtime: MLRuntime = MLTestRuntime
                override val inputs: Map<String, FeatureDescription> = mapOf()
                override val outputs: Map<String, FeatureDescription> = mapOf()
            }

            override fun createInferenceRuntime(
                requestedAccelerator: Accelerator,
                runtimeConfig: MLRuntimeConfig?
            ): InferenceRuntime {

                // Each createInferenceRuntime call makes its own queue, which its onReady uses.
                val queue = DispatchQueue.mainThreadQueue("test-ml-runtime")
                val loadedModel: Model = this

                return object : InferenceRuntime {
                    override val model: Model = loadedModel

                    override val accelerator: Accelerator = requestedAccelerator
                    override val config: MLRuntimeConfig? = runtimeConfig

                    override fun onReady(callback: () -> Unit) {
                        // The callback goes through the queue's async call rather than being
                        // invoked directly here.
                        queue.async(callback)
                    }

                    override fun predict(on: Map<String, Feature>, bufferPool: ByteBufferPool): Map<String, Feature> {
                        // The input features and buffer pool are ignored. The result is the mock
                        // output, or an empty map when the identifier is not a MockPredictor or
                        // its predict returns null.
                        val mockPredictor = identifier as? MockPredictor

                        return mockPredictor?.predict() ?: mapOf()
                    }

                    override fun reset() {
                        // Unused
                    }
                }
            }
        }
}

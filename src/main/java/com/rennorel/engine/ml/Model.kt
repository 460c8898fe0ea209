package com.rennorel.engine.ml

import com.rennorel.engine.concurrent.collections.CopyOnWriteMutableMap
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.io.AssetLoader
import com.rennorel.engine.logging.Logger

/**
 * Represents a machine learning model and provides methods to manage its inference runtime.
 *
 * A `Model` is characterized by its name, version, and runtime type and allows creating/disposing the underlying inference runtime on different device accelerators (CPU, CPU with XNNPACK, GPU, NPU, DSP).
 */
abstract class Model {

    /**
     * Reference instance to a [InferenceRuntime].
     */
    protected var dsp: InferenceRuntime? by threadSafe(null)

    /**
     * Reference instance to a [InferenceRuntime].
     */
    protected var npu: InferenceRuntime? by threadSafe(null)

    /**
     * Reference instance to a [InferenceRuntime].
     */
    protected var gpu: InferenceRuntime? by threadSafe(null)

    /**
     * Reference instance to a [InferenceRuntime].
     */
    protected var cpu: InferenceRuntime? by threadSafe(null)

    /**
     * Reference instance to a [InferenceRuntime].
     */
    protected var cpuXnnPack: InferenceRuntime? by threadSafe(null)

    /**
     * Indicates whether the model is stateful.
     * @return `true` if the model is stateful, otherwise `false`.
     */
    abstract val stateful: Boolean

    /**
     * The name of the model.
     * @return Model name as a string.
     */
    abstract val name: String

    /**
     * The version of the model.
     * @return Model version as a string.
     */
    abstract val version: String

    /**
     * The runtime associated with this model.
     * @return Model runtime as an [MLRuntime].
     */
    abstract val runtime: MLRuntime

    /**
     * Specifies the path where the model data is stored.
     * @return Path to the model data, typically represented as a [ModelDataLocation].
     */
    abstract val path: ModelDataLocation

    /**
     * A detailed description of the model.
     * This may include information about its architecture, purpose, or usage.
     * @return A [ModelDescription] providing model description details.
     */
    abstract val descriptionModel: ModelDescription

    companion object {

        /**
         * A data class, so equality and hashing use both the identifier and the runtime type.
         */
        private data class ModelKey(val identifier: ModelIdentifier, val runtimeType: MLRuntime.Type)

        private val logger = Logger("Model")

        private val models: MutableMap<ModelKey, Model> = CopyOnWriteMutableMap()

        /** Retrieves the models search paths used for loading model data.
         * @return List of strings representing the search paths.
         */
        val searchPaths: List<String>
            get() = AssetLoader.searchPaths

        /**
         * Unloads all models and clears them from the cache.
         */
        fun unloadAll() {
            // Each unload() removes its own key and disposes that model's runtimes. clear() then
            // drops any entry still left.
            models.keys.forEach { (identifier, runtime) -> unload(identifier, runtime) }
            models.clear()
        }

        /**
         * Loads a model based on the provided identifier and runtime.
         *
         * If the model is already loaded, it returns the cached instance.
         * Otherwise, it fetches the appropriate runtime, loads the model, and caches it.
         * @param modelIdentifier Identifier of the model.
         * @param runtimeType Runtime type of the model.
         * @return Loaded [Model].
         */
        fun load(modelIdentifier: ModelIdentifier, runtimeType: MLRuntime.Type): Model {
            logger.debug { "Loading model ${modelIdentifier.identifier} for runtime $runtimeType" }
            val key = ModelKey(modelIdentifier, runtimeType)
            // A null load throws, so a failed load caches nothing and the next call retries. The
            // key includes the runtime type, so one identifier used on two runtime types loads and
            // caches two models.
            return models.getOrPut(key) {
                MLRuntime.runtime(runtimeType)
                    .load(
                        modelIdentifier.modelName,
                        modelIdentifier.modelResources.resolve(runtimeType),
                        modelIdentifier
                    )
                    ?: throw IllegalStateException("Unable to load model ${modelIdentifier.modelName} v. ${modelIdentifier.version}")
            }
        }

        /**
         * Unloads a specific model from the cache.
         * @param identifier Identifier of the model to unload.
         * @param runTimeType Runtime type of the model to unload.
         */
        fun unload(identifier: ModelIdentifier, runTimeType: MLRuntime.Type) {
            // An unknown key makes remove() return null, so unloading a model that is not cached
            // does nothing.
            models.remove(ModelKey(identifier, runTimeType))?.unload()
        }

        /**
         * Checks if a specific model is loaded in the cache.
         * @param identifier Identifier of the model to check.
         * @param runTimeType Runtime type of the model to check.
         * @return True if the model is loaded, false otherwise.
         */
        fun isLoaded(identifier: ModelIdentifier, runTimeType: MLRuntime.Type): Boolean =
            ModelKey(identifier, runTimeType) in models

        /**
         * Retrieves the number of currently loaded models.
         * @return The total count of loaded models.
         */
        fun loadedModelsCount(): Int = models.size
    }

    /**
     * Deregisters an inference runtime for the given accelerator.
     * It does not destroy it, it only deregisters it so the model will create a new inference runtime on demand.
     * @param accelerator Type of accelerator.
     */
    internal fun deregister(accelerator: Accelerator) {
        // The runtime is only dropped here, never disposed, so whoever holds it must dispose it.
        when (accelerator) {
            Accelerator.DSP -> dsp = null
            Accelerator.NPU -> npu = null
            Accelerator.GPU -> gpu = null
            Accelerator.CPU -> cpu = null
            Accelerator.CPUXnnPack -> cpuXnnPack = null
        }
    }

    /**
     * Creates and retrieves an inference runtime for the specified accelerator type.
     *
     * If the inference runtime for the given accelerator type does not already exist, it is created and cached.
     * Optionally, a configuration object can be provided to customize the runtime's behavior.
     * @param accelerator Type of accelerator.
     * @param config Optional runtime configuration.
     * @return Instance of [InferenceRuntime].
     * @throws IllegalArgumentException If the required inference runtime cannot be created for the specified accelerator.
     */
    fun inferenceOn(accelerator: Accelerator, config: MLRuntimeConfig? = null): InferenceRuntime {
        logger.debug { "Loading inference runtime for accelerator $accelerator and config $config" }
        // A stateful model gets a new runtime on every call and never caches it, so callers never
        // share state. The caller holds the only reference, and unload() will not dispose it.
        if (stateful) {
            return createInferenceRuntime(accelerator, config)
        }
        // For stateless models, config only takes effect when the runtime is first created. Later
        // calls with a different config get the cached runtime for that accelerator.
        return requireNotNull(when (accelerator) {
            Accelerator.DSP -> dsp ?: createInferenceRuntime(accelerator, config).also { dsp = it }
            Accelerator.NPU -> npu ?: createInferenceRuntime(accelerator, config).also { npu = it }
            Accelerator.GPU -> gpu ?: createInferenceRuntime(accelerator, config).also { gpu = it }
            Accelerator.CPU -> cpu ?: createInferenceRuntime(accelerator, config).also { cpu = it }
            Accelerator.CPUXnnPack -> cpuXnnPack ?: createInferenceRuntime(accelerator, config).also { cpuXnnPack = it }
        })
    }

    /**
     * Creates and initializes the inference runtime using the specified accelerator and configuration.
     *
     * @param accelerator Type of accelerator.
     * @param config Optional runtime configuration.
     * @return A ready-to-use [InferenceRuntime] instance configured with the specified accelerator and settings.
     */
    protected abstract fun createInferenceRuntime(
        accelerator: Accelerator,
        config: MLRuntimeConfig?
    ): InferenceRuntime

    /**
     * Unloads the model and disposes all resources associated with its runtime instances.
     */
    open fun unload() {
        // Removes every cache key whose value equals this model, so calling unload() directly also
        // drops it from the cache. When reached from the companion unload(), that key is already
        // gone and only other keys mapping to this model remain.
        models.entries
            .filter { it.value == this }
            .forEach { models.remove(it.key) }
        // Each field is cleared before dispose(), so a later inferenceOn() builds a fresh runtime
        // instead of returning one that was disposed.
        cpu?.also {
            cpu = null
            it.dispose()
        }
        gpu?.also {
            gpu = null
            it.dispose()
        }
        npu?.also {
            npu = null
            it.dispose()
        }
        cpuXnnPack?.also {
            cpuXnnPack = null
            it.dispose()
        }
        dsp?.also {
            dsp = null
            it.dispose()
        }
    }
}

/*
 * Identifies a model and its resources, and turns requested configs into a loaded Model or an
 * InferenceRuntime. For each config, preferredAndSupportedRuntimeTypeFor picks the first runtime
 * type that has a model resource and an available accelerator, and loadModel then calls Model.load
 * for that type. The list variants try configs in order and return the first success. The runtime
 * path also applies GPU and DSP checks and rethrows the last failure when nothing succeeds.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.device.Device
import com.rennorel.engine.logging.Logger

interface ModelIdentifier {
    val modelType: String
    val modelName: String
    val version: String

    val modelResources: ModelResources

    val imageNormalization: ImageNormalizationParameter?

    val preferredConfigs: List<ModelConfig>

    val documentation: String

    val outputShape: IntArray?

    val stateful: Boolean
        get() = false

    companion object {
        /**
         * Only logs a warning on a mismatch and never throws, so callers carry on with the
         * mismatched type.
         */
        fun validateModelType(
            expected: String,
            actual: String,
        ) {
            if (expected == actual) {
                return
            }

            logger.warn("Expected model type $expected but got $actual. This can cause unpredicted behaviour")
        }
    }
}

private val logger = Logger("ModelIdentifier")

fun ModelIdentifier.unload() {
	// Unloads once per distinct runtime type, because toSet drops duplicates; for example, two
	// resources for one runtime yield a single Model.unload call.
	modelResources.modelResources.map { it.runtimeType }.toSet().forEach { Model.unload(this, it) }
}

fun ModelIdentifier.getIdentifier() = modelName to version
val ModelIdentifier.identifier @JvmName("identifierOf") get() = getIdentifier()
fun ModelIdentifier.toDisplayString() = "$modelName v$version"

// check whether a runtime is supported
fun ModelIdentifier.supports(runtimeType: MLRuntime.Type): Boolean = modelResources.hasResourceFor(runtimeType)

// Load the model using an accelerator for the given runtime
fun ModelIdentifier.load(runtimeType: MLRuntime.Type, accelerator: Accelerator = Accelerator.CPU): Model {
	logger.debug { "Loading model ${getIdentifier()} for $runtimeType" }
	// The config pins the runtime, so no other type is tried; a missing resource or an unavailable
	// accelerator yields null, which becomes the exception below.
	val config = ModelConfig(accelerator, runtimeType)
	return loadModelFor(config) ?: throw IllegalStateException("$this: ${this.toDisplayString()} does not support " +
			"$config.")
}

@JvmName("loadOf") fun load(identifier: ModelIdentifier) = identifier.load()

// Load the model with knowledge of potentially multiple requested runtimes and accelerators
// Throws if none of the preferred configs can be loaded
fun ModelIdentifier.load(): Model {
	logger.debug { "Loading preferred model for ${getIdentifier()}" }
	return loadModelFor(preferredConfigs) ?: throw IllegalStateException(
			"$this: ${this.toDisplayString()} does not support any of the preferred configurations: $preferredConfigs."
	)
}

@JvmName("preferredRuntimeOf") fun preferredRuntime(identifier: ModelIdentifier) = identifier.preferredRuntime()

fun ModelIdentifier.preferredRuntime(): InferenceRuntime {
	logger.debug { "Loading preferred runtime for ${getIdentifier()}" }
	val errorMessage =
			"$this: ${toDisplayString()} does not support any of the preferred configurations: $preferredConfigs."
	// A null result and a RuntimeLoadException end in the same message, and the
	// RuntimeLoadException is kept as the cause.
	return try {
		runtimeFor(preferredConfigs) ?: throw IllegalStateException(errorMessage)
	} catch (throwable: RuntimeLoadException) {
		throw RuntimeException(errorMessage, throwable)
	}
}

fun ModelIdentifier.runtimeFor(configs: List<ModelConfig>): InferenceRuntime? {
	logger.debug { "Loading runtime for ${this.getIdentifier()} using configs: $configs" }
	// Holds only the most recent failure; earlier exceptions are logged but not rethrown.
	var errorException: RuntimeLoadException? = null
	for (config in configs) {
		try {
			val model = runtimeFor(config)
			if (model != null) {
				logger.debug { "Loaded ${this.getIdentifier()} for config $config." }
				return model
			}
			val runtime = config.runtime ?: MLRuntime.preferredEngine
			logger.warn("Preferred config ${config} (model ${this.getIdentifier()}) is not supported. " +
					"Supported accelerators on $runtime are ${MLRuntime.availableAccelerators(runtime)}.")
		} catch (throwable: Throwable) {
			logger.warn(
					"Preferred config ${config} (model ${this.getIdentifier()}) raised exception: $throwable."
			)
			errorException = RuntimeLoadException(
					"Preferred config ${config} (model ${this.getIdentifier()}) raised exception: $throwable.",
					throwable
			)
		}
	}
	// Reached only when no config succeeded. An exception from any config takes priority over
	// returning null; for example, one unsupported config plus one throwing config results in a
	// throw.
	if (errorException != null) throw errorException
	return null
}


fun ModelIdentifier.runtimeFor(config: ModelConfig): InferenceRuntime? {
	// Null when no runtime type fits both the model and the accelerator, which lets the list
	// caller move on to the next config.
	val runtime = this.preferredAndSupportedRuntimeTypeFor(config) ?: return null
	val accelerator = config.accelerator
	logger.debug { "Loading model ${this.getIdentifier()} for config $config and $runtime+$accelerator" }

	val model = loadModel(runtime)
	// GPU without the compute library still proceeds, only with a warning that it is slow; DSP is
	// refused for models with no uint8 feature.
	return if (accelerator == Accelerator.GPU && !Device.hasComputeLibrary) {
		logger.warn("Only slow acceleration on GPU is available!")
		model.inferenceOn(accelerator, config.runtimeConfigFor(runtime))
	} else if (accelerator == Accelerator.DSP && !model.descriptionModel.isQuantized) {
		logger.warn("DSP accelerator cannot be used with non quantized models (${getIdentifier()})!")
		null
	} else {
		model.inferenceOn(accelerator, config.runtimeConfigFor(runtime))
	}
}


/**
 * Unlike runtimeFor, this logs and swallows exceptions, so it returns null rather than throwing
 * when every config fails.
 */
fun ModelIdentifier.loadModelFor(configs: List<ModelConfig>): Model? {
	for (config in configs) {
		try {
			val model = loadModelFor(config)
			if (model != null) return model
			logger.warn("Preferred config ${config} (model ${this.getIdentifier()}) is not supported. ")
		} catch (throwable: Throwable) {
			logger.warn(
					"Preferred config ${config} (model ${this.getIdentifier()}) raised exception: $throwable."
			)
		}
	}
	return null
}

fun ModelIdentifier.loadModelFor(config: ModelConfig): Model? {
	// Only the runtime type is chosen here; the accelerator affects that choice but is not applied
	// to the returned Model.
	val runtime = this.preferredAndSupportedRuntimeTypeFor(config) ?: return null
	val accelerator = config.accelerator
	logger.debug { "Loading model ${this.getIdentifier()} for config $config and $runtime+$accelerator" }

	return loadModel(runtime)
}

private fun ModelIdentifier.loadModel(runtimeType: MLRuntime.Type? = null): Model {
	logger.debug { "Loading model ${this.getIdentifier()} for runtime $runtimeType (or ${MLRuntime.preferredEngine})" }
	val runtime = runtimeType?: MLRuntime.preferredEngine

	// Throws IllegalArgumentException when no resource exists for the runtime; the selection step
	// checks supports first, so resolved types pass.
	require(modelResources.hasResourceFor(runtime)) {
		"No model resources defined for requested runtime $runtime for model ${this.getIdentifier()}"
	}

	return Model.load(this, runtime)
}

private fun ModelIdentifier.preferredAndSupportedRuntimeTypeFor(config: ModelConfig): MLRuntime.Type? {
	val runtime = config.runtime
	// Without a pinned runtime, every engine type is tried in preference order; a pinned runtime
	// is the only candidate.
	val runtimes = if (runtime == null) MLRuntime.getEngineTypesInOrderOfPreference()
	else listOf(runtime)
	val accelerator = config.accelerator

	// The first type with both a model resource and an available accelerator wins; for example, if
	// the first type lacks the accelerator and the second has both, the second is returned.
	for (type in runtimes) {
		if (supports(type)) {
			if (accelerator.isAvailableFor(type)) {
				logger.debug { "Model ${this.getIdentifier()} supports $type." }
				return type
			} else {
				logger.debug { "Accelerator $accelerator not available." }
			}
		} else {
			logger.debug { "Model ${this.getIdentifier()} does not support $type." }
		}
	}
	return null
}

/*
 * Counts which components use each model. load records the component under the model identifier
 * and calls onDone. If the identifier is already recorded, onDone runs at once; otherwise it runs
 * when the preferred runtime reports ready. unload only removes a component from every set. Models
 * are released later, when unloadUnusedModels runs on the main thread and finds an empty set.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.components.NamedComponent
import com.rennorel.engine.concurrent.onMainThread
import com.rennorel.engine.logging.Logger

public object MLComponentService {
    private val logger = Logger("MLComponentService")
    public var modelLoadingEnabled = true

    private val loadedModelsToComponent = mutableMapOf<ModelIdentifier, MutableSet<NamedComponent<*>>>()

    public fun load(component: NamedComponent<*>, modelIdentifier: ModelIdentifier, onDone: () -> Unit) {
        // When loading is disabled, nothing is recorded and onDone is never called.
        if (!modelLoadingEnabled) return

        // Do we need to load the model?
        val componentsAccessingModel = loadedModelsToComponent[modelIdentifier]
        if (componentsAccessingModel != null) {
            logger.debug { "Model $modelIdentifier already loaded" }
            componentsAccessingModel.add(component)
            onDone()
        } else {
            logger.debug { "Load model $modelIdentifier" }
            // The identifier is recorded before the runtime is ready, so another load for the same
            // identifier takes the branch above.
            loadedModelsToComponent[modelIdentifier] = mutableSetOf(component)

            val runtime = modelIdentifier.preferredRuntime()
            runtime.onReady {
                logger.debug { "Inference runtime ready for $modelIdentifier" }
                onDone()
            }
        }
    }

    public fun unload(component: NamedComponent<*>) {
        // Emptied sets stay in the map, so their models remain loaded until unloadUnusedModels
        // runs.
        loadedModelsToComponent.forEach { (_, components) ->
            components.remove(component)
        }
    }

    public fun unloadUnusedModels() {
        check(onMainThread()) { "This operation needs to be called from the main thread" }

        // An explicit iterator lets entries be removed during the loop through iterator.remove.
        val iterator = loadedModelsToComponent.iterator()
        while (iterator.hasNext()) {
            val (key, components) = iterator.next()
            if (components.isEmpty()) {
                logger.debug { "Unload model: $key" }
                key.unload()
                iterator.remove()
            }
        }
    }
}

/*
 * Preloads a component's models one after another through MLComponentService. Each load starts
 * only from the completion callback of the previous one, and onPreloaded runs after the last.
 * Unloading hands the whole component back to the service rather than going model by model.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.components.NamedComponent

abstract class MLComponent<C : ComponentConfig> : Component<C>() {

    abstract fun modelsFor(config: C): List<ModelIdentifier>

    private fun iterativelyLoadModels(
        configuredNamedComponent: NamedComponent<*>,
        modelsIterator: Iterator<ModelIdentifier>,
        onDone: () -> Unit
    ) {
        // With an empty model list, this calls onDone at once on the calling thread.
        if (!modelsIterator.hasNext()) {
            onDone()
            return
        }

        // The same iterator is shared across every recursive call, so each model identifier is
        // loaded exactly once, in list order.
        val identifier = modelsIterator.next()
        MLComponentService.load(configuredNamedComponent, identifier) {
            iterativelyLoadModels(configuredNamedComponent, modelsIterator, onDone)
        }
    }

    override fun preload(
        namedComponent: NamedComponent<C>,
        configuration: C,
        onPreloaded: () -> Unit
    ) {
        iterativelyLoadModels(namedComponent, modelsFor(configuration).iterator()) {
            onPreloaded()
        }
    }

    override fun unload(namedComponent: NamedComponent<C>, configuration: C) {
        MLComponentService.unload(namedComponent)
    }
}

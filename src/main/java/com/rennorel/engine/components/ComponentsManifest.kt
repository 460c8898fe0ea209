package com.rennorel.engine.components

/**
 * A manifest which contains a list of available components
 * and registers them with the runtime.
 */
interface ComponentsManifest {
    val availableComponents: List<NamedComponent<*>>

    /**
     * Registers only the specs, in list order; an empty list registers nothing.
     */
    fun registerComponents() {
        availableComponents.forEach {
            ComponentRuntime.registerComponent(it.spec)
        }
    }
}

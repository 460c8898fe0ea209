/*
 * Deferred action that asks ComponentService to load one configured component. It passes a
 * LoadCompletion bound to this runtime, which wraps onLoaded.
 */
package com.rennorel.engine.components

// Load.
internal class LoadAction(
    private val configuredComponent: ConfiguredComponent<*>,
    private val runtime: ComponentRuntime,
    private val onLoaded: () -> kotlin.Unit
) : () -> kotlin.Unit {
    override fun invoke() {
        ComponentService.load(
            configuredComponent, true,
            LoadCompletion(runtime, configuredComponent, onLoaded)
        )
    }
}

/*
 * Deferred action that hands its fixed list of components to ComponentService.unload.
 */
package com.rennorel.engine.components

// Unload.
internal class DisposeUnloadAction(private val toBeDisposed: List<NamedComponent<*>>) : () -> kotlin.Unit {
    override fun invoke() {
        ComponentService.unload(toBeDisposed)
    }
}

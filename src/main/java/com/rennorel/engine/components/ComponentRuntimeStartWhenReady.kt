/*
 * Wraps a call to the runtime's start() as a no-argument callback.
 */
package com.rennorel.engine.components

internal class ComponentRuntimeStartWhenReady(
    private val runtime: ComponentRuntime
) : () -> Unit {
    override fun invoke() {
        run {
            runtime.start()
        }
    }
}

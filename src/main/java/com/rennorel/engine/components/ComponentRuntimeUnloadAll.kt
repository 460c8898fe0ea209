/*
 * A callback that unloads each listed component in order: it fixes the name, checks the component
 * is loaded, unloads it through ComponentService, drops its entry from the runtime's loaded list
 * and tells every registered listener. After the loop it runs onDone, removes listed components
 * that are runtime listeners, and signals a runtime update.
 */
package com.rennorel.engine.components

internal class ComponentRuntimeUnloadAll(
    private val components: List<NamedComponent<*>>,
    private val onDone: () -> Unit,
    private val runtime: ComponentRuntime
) : () -> Unit {
    override fun invoke() {
        run {
            for (component in components) {
                val component_ = runtime.ensureCorrectName(component)
                runtime.ensureComponentIsLoaded(component_)
                ComponentRuntime.logger.debug(ComponentRuntimeUnloadLog(component_))
                ComponentService.unload(component_)
                // Matches by equality with the name-corrected component; when no entry matches,
                // nothing is removed and no listener is told.
                val loadedComponent = runtime.loadedComponents.firstOrNull {
                    it.component == component_
                }
                if (loadedComponent != null) {
                    runtime.loadedComponents.remove(loadedComponent)
                    runtime.componentListeners.forEach {
                        it.onComponentUnload(loadedComponent)
                    }
                }
            }
            onDone()
            // Unloaded components that listen to the runtime stop being notified.
            run {
                val it = components.iterator()
                while (it.hasNext()) {
                    val next = it.next()
                    // Tests the original list entries, not the name-corrected ones.
                    if (next is ComponentRuntimeListener) {
                        runtime.componentListeners.remove(next)
                    }
                }
            }
            runtime.triggerComponentRuntimeUpdate()
        }
    }
}

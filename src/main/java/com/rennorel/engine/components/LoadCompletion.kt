package com.rennorel.engine.components

// Associate callback for loaded component (logging, lifecycle handling...)
internal class LoadCompletion(
    private val runtime: ComponentRuntime,
    private val configuredComponent: ConfiguredComponent<*>,
    private val onLoaded: () -> kotlin.Unit
) : () -> kotlin.Unit {
    override fun invoke() {
        fun registerLoadedComponent(configuredSpec: ConfiguredComponent<*>) {
            ComponentRuntime.logger.debug(ComponentLoadedMessage(configuredSpec))

            // Maintain the list of loaded components.
            runtime.loadedComponents.add(configuredSpec)

            ComponentService.configure(configuredSpec.component, null, runtime.bus)

            // Cleared before onLoaded and the ready check, which both run after it.
            runtime.componentsInLoading.remove(configuredSpec.component)

            onLoaded()

            // Notify the load callbacks registered for this runtime, if any.
            onLoadCallbacks
                .filter { it.runtimeId == runtime.id }
                .forEach { it.onLoadCallback(configuredSpec) }

            runtime.maybeNotifyOnReady()

            // Notify the registered listeners. Notify loaded and new components as well.
            val spec = configuredSpec.spec
            if (spec is ComponentRuntimeListener) {
                runtime.componentListeners.forEach { listener -> listener.onComponentLoad(configuredSpec) }
                runtime.componentListeners.add(spec)
                // This component was added to loadedComponents above, so it is included in this
                // replay.
                runtime.loadedComponents
                    .forEach { loadedComponent ->
                        spec.onComponentLoad(loadedComponent)
                    }
            } else {
                // Same value as configuredSpec, because registerLoadedComponent is only called
                // with it.
                runtime.componentListeners.forEach { listener -> listener.onComponentLoad(configuredComponent) }
            }
        }
        // If the runtime was disposed or the component is no longer active, nothing is recorded
        // and onLoaded never runs.
        if (!runtime.disposed && ComponentService.isActive(configuredComponent.component))
            registerLoadedComponent(configuredComponent)
    }
}

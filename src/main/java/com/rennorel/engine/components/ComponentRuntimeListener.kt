package com.rennorel.engine.components

/**
 * This listener will be notified about components which will be
 * loaded or unloaded by the runtime.
 */
interface ComponentRuntimeListener {
    /**
     * The configured component carries both the component and its config.
     */
    fun onComponentLoad(configuredComponent: ConfiguredComponent<*>)

    fun onComponentUnload(configuredComponent: ConfiguredComponent<*>)
}

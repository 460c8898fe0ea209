/*
 * Deferred action that applies a new config to one component on the runtime's bus. It then lowers
 * the runtime's in-configuration counter, runs onReady, and lets the runtime check readiness and
 * publish an update.
 */
package com.rennorel.engine.components

// Reconfigure.
internal class ReconfigureAction(
    private val theComponent: NamedComponent<*>,
    private val config: ComponentConfig,
    private val runtime: ComponentRuntime,
    private val onReady: () -> kotlin.Unit
) : () -> kotlin.Unit {
    override fun invoke() {
        // A running component is restarted with the new config,
        // a stopped one is only reconfigured.
        if (!ComponentService.isStopped(theComponent)) {
            ComponentRuntime.logger.debug(ReconfiguredRestartedMessage(theComponent))
            ComponentService.startOrRestart(theComponent, config, runtime.bus)
        } else {
            ComponentRuntime.logger.debug(ReconfiguredMessage(theComponent))
            ComponentService.configure(theComponent, config, runtime.bus)
        }

        // This runs after either branch, so the counter drops once whichever path was taken.
        runtime.componentsInConfiguration.decrement()
        onReady()

        runtime.maybeNotifyOnReady()
        runtime.triggerComponentRuntimeUpdate()
    }
}

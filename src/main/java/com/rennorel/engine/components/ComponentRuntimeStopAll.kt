/*
 * A callback that, when invoked, stops each listed component in list order, after fixing its name
 * and checking it is loaded.
 */
package com.rennorel.engine.components

internal class ComponentRuntimeStopAll(
    private val components: List<NamedComponent<*>>,
    private val onDone: () -> Unit,
    private val runtime: ComponentRuntime
) : () -> Unit {
    override fun invoke() {
        run {
            for (component in components) {
                val component_ = runtime.ensureCorrectName(component)
                runtime.ensureComponentIsLoaded(component_)
                ComponentRuntime.logger.debug(ComponentRuntimeStopLog(component_))
                ComponentService.stop(component_)
            }
            // onDone runs only after the whole loop, and the update signal follows it.
            onDone()
            runtime.triggerComponentRuntimeUpdate()
        }
    }
}

/*
 * A callback that, when invoked, starts or resumes each listed component in list order on the
 * runtime's bus, after fixing its name and checking it is loaded.
 */
package com.rennorel.engine.components

internal class ComponentRuntimeStartAll(
    private val components: List<NamedComponent<*>>,
    private val onDone: () -> Unit,
    private val runtime: ComponentRuntime
) : () -> Unit {
    override fun invoke() {
        run {
            for (component in components) {
                val component_ = runtime.ensureCorrectName(component)
                runtime.ensureComponentIsLoaded(component_)
                ComponentRuntime.logger.debug(ComponentRuntimeStartLog(component_))
                ComponentService.startOrResume(component_, null, runtime.bus)
            }
            // onDone runs only after the whole loop, and the update signal follows it.
            onDone()
            runtime.triggerComponentRuntimeUpdate()
        }
    }
}

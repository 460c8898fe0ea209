/*
 * Deferred action that pauses each listed component in order through ComponentService. It then
 * runs onDone and asks the runtime to publish an update.
 */
package com.rennorel.engine.components

// Pause.
internal class PauseAction(
    private val components: List<NamedComponent<*>>,
    private val onDone: () -> kotlin.Unit,
    private val runtime: ComponentRuntime
) : () -> kotlin.Unit {
    override fun invoke() {
        components.forEach { component ->
            val namedComp = runtime.ensureCorrectName(component)
            runtime.ensureComponentIsLoaded(namedComp)

            ComponentRuntime.logger.debug(PausingComponentMessage(namedComp))
            ComponentService.pause(namedComp)
        }

        // Runs once after the whole list has been handled, even when the list is empty.
        onDone()
        runtime.triggerComponentRuntimeUpdate()
    }
}

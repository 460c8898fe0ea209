/*
 * Builds, each time it is invoked, the log text reporting that a configured component has finished
 * loading.
 */
package com.rennorel.engine.components

internal class ComponentLoadedMessage(private val configuredComponent: ConfiguredComponent<*>) :
    () -> String {
    override fun invoke(): String =
        "Component ${configuredComponent.component} successfully loaded"
}

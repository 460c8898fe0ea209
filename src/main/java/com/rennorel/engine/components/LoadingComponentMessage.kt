/*
 * Builds the log text announcing that a configured component is being loaded.
 */
package com.rennorel.engine.components

internal class LoadingComponentMessage(private val configuredComponent: ConfiguredComponent<*>) :
    () -> String {
    override fun invoke(): String = "Loading component ${configuredComponent.component}"
}

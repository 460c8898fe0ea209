/*
 * Builds the log text that announces a reconfiguration of a named component.
 */
package com.rennorel.engine.components

internal class ReconfigureMessage(private val theComponent: NamedComponent<*>) : () -> String {
    override fun invoke(): String {
        return "Reconfigure component $theComponent"
    }
}

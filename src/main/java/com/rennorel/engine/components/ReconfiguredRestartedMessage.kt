/*
 * Log text for ReconfigureAction's branch where a running component is restarted with its new
 * config.
 */
package com.rennorel.engine.components

internal class ReconfiguredRestartedMessage(private val theComponent: NamedComponent<*>) : () -> String {
    override fun invoke(): String {
        return "Component $theComponent stopped, reconfigured, and restarted"
    }
}

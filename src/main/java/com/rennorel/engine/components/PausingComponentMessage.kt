/*
 * Builds the debug text that PauseAction logs just before it pauses a component.
 */
package com.rennorel.engine.components

internal class PausingComponentMessage(private val component: NamedComponentSpec<*>) : () -> String {
    override fun invoke(): String = "Pausing component: $component"
}

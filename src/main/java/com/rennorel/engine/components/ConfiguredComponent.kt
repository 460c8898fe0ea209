/*
 * Pairs a named component with its config; instantiate() builds a ComponentInstance from both.
 */
package com.rennorel.engine.components

data class ConfiguredComponent<C : ComponentConfig> internal constructor(val component: NamedComponent<C>, val config: C) {
    val spec = component.spec

    internal fun instantiate(): ComponentInstance<C> = ComponentInstance(component, config)
}

/*
 * Builds the debug message naming a component that is being unloaded.
 */
package com.rennorel.engine.components

internal class ComponentRuntimeUnloadLog(private val component: NamedComponentSpec<*>) : () -> String {
    override fun invoke(): String = "Unloading component: $component"
}

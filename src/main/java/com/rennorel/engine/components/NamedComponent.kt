package com.rennorel.engine.components

/**
 * A component together with its name and a way to create its configuration.
 */
interface NamedComponent<C: ComponentConfig>
{
    val name: Any?
    val spec: Component<C>
    /**
     * Produces a configuration of the same type C that spec is parameterised by.
     */
    fun instantiateConfig(): C
}

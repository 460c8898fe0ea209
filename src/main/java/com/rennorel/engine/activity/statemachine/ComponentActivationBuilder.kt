/*
 * Collects component activation specs from a DSL block. Unary minus on a component, a
 * component-config pair or a preconfiguration, or a call to activate, appends one spec to a shared
 * list in call order. Invoking the builder runs the block and returns that list.
 */
package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.components.NamedComponent
import com.rennorel.engine.components.parameters.ComponentPreConfiguration

@StateMachineDslMarker
class ComponentActivationBuilder {
    private val components: MutableList<ComponentActivationSpec<*>> = mutableListOf()

    operator fun <C : ComponentConfig> Pair<NamedComponent<C>, C?>.unaryMinus(): Unit = doActivate(ComponentActivationSpec(this.first, this.second))

    operator fun NamedComponent<*>.unaryMinus(): Unit = doActivate(ComponentActivationSpec(this))

    /**
     * The preconfiguration's config is instantiated when the entry is declared, and the mode falls
     * back to Always.
     */
    operator fun <C : ComponentConfig, CS : NamedComponent<C>> ComponentPreConfiguration<C, CS>.unaryMinus(): Unit = doActivate(ComponentActivationSpec(this.component, this.instantiateConfig()))

    fun <C : ComponentConfig, CS : NamedComponent<C>> activate(preconfiguration: ComponentPreConfiguration<C, CS>, mode: ComponentActivationMode = ComponentActivationMode.Always) : Unit = doActivate(ComponentActivationSpec(preconfiguration.component, preconfiguration.instantiateConfig(), mode))

    fun <C : ComponentConfig> activate(component: NamedComponent<C>, config: C? = null, mode: ComponentActivationMode = ComponentActivationMode.Always) : Unit = doActivate(ComponentActivationSpec(component, config, mode))

    private fun doActivate(component: ComponentActivationSpec<*>) {
        components += component
    }

    internal fun build(): List<ComponentActivationSpec<*>> = components

    /**
     * Returns the same mutable list rather than a copy, so a second invoke adds to the earlier
     * entries.
     */
    internal operator fun invoke(init: ComponentActivationBuilder.() -> Unit) : List<ComponentActivationSpec<*>> {
        init()

        return components
    }
}

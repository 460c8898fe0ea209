/*
 * Pairs a component with a stored configuration block and builds a new config from the component,
 * with that block applied unscoped.
 */
package com.rennorel.engine.components.parameters

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.components.NamedComponent
import com.rennorel.engine.runtime.parameter.adaptUnscoped

data class ComponentPreConfiguration<C: ComponentConfig, CS: NamedComponent<C>>(
    val component: CS,
    val configurator: C.() -> Unit = {},
) {
     fun instantiateConfig() : C {
        return component.instantiateConfig().apply { adaptUnscoped(configurator) }
    }
}

/*
 * Property delegates for a parameter set that build a component's config, add it as a parameter
 * group and return it through a read-write property. The pre-configuration overload forwards to
 * the named-component overload and merges both blocks.
 */
package com.rennorel.engine.components.parameters

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.components.NamedComponent
import com.rennorel.engine.runtime.parameter.ParameterSet
import com.rennorel.engine.runtime.parameter.adaptUnscoped
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <C: ComponentConfig, CS: NamedComponent<C>, PS: ParameterSet> PS.componentConfig(
    configProvider: ComponentPreConfiguration<C, CS>,
    adaptBlock: C.() -> Unit = {},
): ReadWriteProperty<PS, C> {
    // The scope passed is null, so the component's name is used as the scope. The stored
    // configurator runs before adaptBlock.
    return componentConfig(configProvider.component, null) { configProvider.configurator(this); adaptUnscoped(adaptBlock) }
}
// allow extension on arbitrary parameter set, which allows delegation in groups
fun <C: ComponentConfig, CS: NamedComponent<C>, PS: ParameterSet> PS.componentConfig(
    namedComponent: CS,
    scope: String? = null,
    adaptBlock: C.() -> Unit = {},
) : ReadWriteProperty<PS, C> {
    val spec = namedComponent.spec
    val config = spec.instantiateConfig().apply {
        adaptUnscoped(adaptBlock)
        // An explicit scope takes precedence over the component name. If neither is present,
        // doScope is not called.
        if (scope != null) {
            doScope(scope)
        } else if (namedComponent.name != null) {
            doScope(namedComponent.name.toString())
        }
        origin = spec.identifier
    }
    // The group is added only once, when the delegate is created. A later setValue changes only
    // what getValue returns.
    internalAddParameterGroup(config)
    return object : ReadWriteProperty<PS, C> {
        var ps: C = config
        override fun getValue(thisRef: PS, property: KProperty<*>): C {
            return ps
        }

        override fun setValue(thisRef: PS, property: KProperty<*>, value: C) {
            ps = value
        }
    }
}

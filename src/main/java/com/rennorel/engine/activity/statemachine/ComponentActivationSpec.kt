/*
 * Pairs a named component with an optional config and an activation mode; by default there is no
 * config and the mode is Always.
 */
package com.rennorel.engine.activity.statemachine

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.components.NamedComponent

data class ComponentActivationSpec<C : ComponentConfig>(
    val spec: NamedComponent<C>,
    val config: C? = null,
    val mode: ComponentActivationMode = ComponentActivationMode.Always
)

/*
 * Lists the AR Publisher as the only component this manifest offers, and keeps the inherited
 * registration behavior unchanged.
 */
package com.rennorel.engine.ar.components

import com.rennorel.engine.components.ComponentsManifest
import com.rennorel.engine.components.NamedComponent

object ARComponentsManifest : ComponentsManifest {
    override val availableComponents: List<NamedComponent<*>>
        get() = listOf(
            ARPublisher
        )

    override fun registerComponents() {
        super.registerComponents()
    }
}

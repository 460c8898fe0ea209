/*
 * Exposes CameraPlacementAnalytics as the only component offered by this module's
 * ComponentsManifest.
 */
package com.rennorel.engine.cameraplacement

import com.rennorel.engine.components.ComponentsManifest
import com.rennorel.engine.components.NamedComponent

object CameraPlacementComponentsManifest: ComponentsManifest {
    override val availableComponents: List<NamedComponent<*>> = listOf(
        CameraPlacementAnalytics,
    )
}

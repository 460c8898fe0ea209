/*
 * Lists the camera package's components through ComponentsManifest; the getter rebuilds a
 * one-entry list, CameraPublisher, on each access.
 */
package com.rennorel.engine.camera.components

import com.rennorel.engine.components.ComponentsManifest
import com.rennorel.engine.components.NamedComponent

internal object CameraComponentsManifest : ComponentsManifest {
    override val availableComponents: List<NamedComponent<*>>
        get() = listOf(
            CameraPublisher
        )
}

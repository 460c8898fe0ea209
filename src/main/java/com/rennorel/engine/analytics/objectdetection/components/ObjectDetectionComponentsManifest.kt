/*
 * Provides the object detection feature's component list, ObjectDetector and ObjectTracking, and
 * leaves registration to the inherited ComponentsManifest behaviour.
 */
package com.rennorel.engine.analytics.objectdetection.components

import com.rennorel.engine.analytics.objecttracking.components.ObjectTracking
import com.rennorel.engine.components.ComponentsManifest
import com.rennorel.engine.components.NamedComponent

internal object ObjectDetectionComponentsManifest : ComponentsManifest {
    override fun registerComponents() {
        super.registerComponents()
    }

    /**
     * A getter, so each access builds a new list holding the same two components.
     */
    override val availableComponents: List<NamedComponent<*>> get() {
        return listOf(
            ObjectDetector,
            ObjectTracking,
        )
    }
}

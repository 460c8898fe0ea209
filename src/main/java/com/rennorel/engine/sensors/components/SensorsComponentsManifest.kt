/*
 * Lists the sensor components offered through this manifest in a fixed order; a component not
 * named here is not exposed by it.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.components.ComponentsManifest
import com.rennorel.engine.components.NamedComponent

object SensorsComponentsManifest : ComponentsManifest {
    override val availableComponents: List<NamedComponent<*>> =
        listOf(
            ShakeDetector,
            TiltAnalytics,
            Accelerometer,
            Gravity,
            Gyroscope,
            Magnetometer
        )
}

/*
 * Holds the tilt detector's settings, each backed by a named runtime parameter, and derives the
 * reference vector the detector measures angles against.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.runtime.parameter.parameter

class TiltAnalyticsConfig: ComponentConfig() {
    var deviceVector: List<Int> by parameter(DeviceTiltPerfectVector)
    var allowedAngle: Float by parameter(DeviceTiltAngleThreshold)
    var allowedMovement: Float by parameter(GravitySensorMovementThreshold)
    var sampleSize: Int by parameter(DeviceTiltSampleSize)
    /**
     * Scales each entry by 1/1000 and negates it, so [0, 1000, 0] becomes (0, -1, 0); uses the
     * first three entries.
     */
    internal val adjustedDeviceVector
        get() = deviceVector.map {
            (it/1000f) * -1f
        }.toFloatArray().let {
            make_float3(it[0], it[1], it[2])
        }
}

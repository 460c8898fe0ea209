/*
 * Acceleration threshold parameter whose fields all come from a delegate, defaulting to the Light
 * sensitivity.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.runtime.parameter.Parameter

object AccelerationThresholdParameter : Parameter<Double> by AccelerationThresholdParameterDelegate(Sensitivity.Light.sensitivity) {

    enum class Sensitivity(val sensitivity: Double) {
        Light(11.0),
        Medium(13.0),
        Hard(15.0)
    }
}

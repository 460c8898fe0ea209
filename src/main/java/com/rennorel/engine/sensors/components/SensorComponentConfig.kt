package com.rennorel.engine.sensors.components

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Configuration of a sensor component.
 */
class SensorComponentConfig(scope: String) : ComponentConfig() {
    /**
     * Example: rate 20 gives samplingPeriod 0.05; zero or negative gives 0.1.
     */
    var samplingRate by parameter(SamplingRate)

    init {
        scope(scope)
    }

    // Falls back to 10 Hz when the configured rate is not positive
    internal val samplingPeriod: Double
        get() = 1.0 / (if (samplingRate <= 0) 10.0 else samplingRate.toDouble())
}

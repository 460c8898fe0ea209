/*
 * Holds the acceleration threshold, read and written through the AccelerationThresholdParameter
 * delegate.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.runtime.parameter.parameter

class ShakeDetectorConfig : ComponentConfig() {
    var threshold: Double by parameter(AccelerationThresholdParameter)
}

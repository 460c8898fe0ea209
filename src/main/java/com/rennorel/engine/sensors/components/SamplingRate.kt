package com.rennorel.engine.sensors.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter

/**
 * Sampling rate of a sensor component.
 * Default: 10Hz (or period 0.1)
 */
object SamplingRate : Parameter<Int> by SamplingRateParameter(
    10,
    "Sample Rate",
    "The sensor's sample rate. The period between two measurements is 1 / rate.",
    "The sensor's sample rate. The period between two measurements is 1 / rate.",
    emptyList(),
    category = "Generic",
    serializer = GenericParameterSerializer
)

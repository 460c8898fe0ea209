package com.rennorel.engine.sensors.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/** Gravity Sensor Sample Size */
object DeviceTiltSampleSize : Parameter<Int> by DeviceTiltSampleSizeParameter(
    defaultValue = 10,
    title = "Gravity Sensor Sample Size",
    description = "Gravity Sensor Sample Size",
    documentation = "Gravity Sensor Sample Size",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
)

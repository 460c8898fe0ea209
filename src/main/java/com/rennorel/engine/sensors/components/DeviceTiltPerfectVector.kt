package com.rennorel.engine.sensors.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/** Device Tilt Perfect Vector (x, y, z) as 1000ths of rads */
object DeviceTiltPerfectVector : Parameter<List<Int>> by DeviceTiltPerfectVectorParameter(
    defaultValue = listOf(0, 950, 300),
    title = "Device Tilt Perfect Vector",
    description = "Device Tilt Perfect Vector (x, y, z) as 1000ths of rads",
    documentation = "Device Tilt Perfect Vector (x, y, z) as 1000ths of rads",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
)

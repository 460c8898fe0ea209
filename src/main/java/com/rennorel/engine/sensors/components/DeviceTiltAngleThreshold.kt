package com.rennorel.engine.sensors.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/** Device Angle Threshold in radians */
object DeviceTiltAngleThreshold : Parameter<Float> by DeviceTiltAngleThresholdParameter(
    defaultValue = 0.2f,
    title = "Device Angle Threshold",
    description = "Device Angle Threshold in radians",
    documentation = "Device Angle Threshold in radians",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
)

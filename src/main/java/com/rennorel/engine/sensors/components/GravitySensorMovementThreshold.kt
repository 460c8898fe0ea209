/*
 * Exposes a Float parameter with default 0.1 in the "Generic" category by delegating every
 * Parameter member to one GravitySensorMovementThresholdParameter instance that uses the generic
 * serializer.
 */
package com.rennorel.engine.sensors.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter

object GravitySensorMovementThreshold : Parameter<Float> by GravitySensorMovementThresholdParameter(
    0.1f,
    "Gravity Sensor Movement Threshold",
    "If device moves in more angle than this average it doesn't produce events",
    "If device moves in more angle than this average it doesn't produce events",
    emptyList(),
    category = "Generic",
    serializer = GenericParameterSerializer
)

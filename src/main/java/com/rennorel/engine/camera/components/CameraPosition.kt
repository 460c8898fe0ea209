/*
 * Defines the camera-selection parameter, delegating every Parameter member to one
 * EnumPositionParameter with the back camera as default.
 */
package com.rennorel.engine.camera.components

import com.rennorel.engine.camera.Position
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * An empty constraints list still ends up with one entry, the allowed-values check over every
 * Position, appended by EnumPositionParameter.
 */
internal object CameraPosition : Parameter<Position> by EnumPositionParameter(
    defaultValue = Position.BACK,
    title = "Camera location on device",
    description = "Choose between front and back camera of a device",
    documentation = "Choose between front and back camera of a device",
    visibility = ParameterVisibility.Public,
    category = "Generic",
    annotations = emptyList(),
    constraints = emptyList(),
    serializer = GenericParameterSerializer,
    _id = "CameraPosition"
)

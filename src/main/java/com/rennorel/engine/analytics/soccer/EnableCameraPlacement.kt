package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.collections.emptyList

/**
 * Computes valid and best camera placement.
 */
public object EnableCameraPlacement :
    Parameter<Boolean> by EnableCameraPlacementImpl(
        defaultValue = true,
        title = "Camera Placement Computation",
        description = "Compute and present valid and best location for the camera.",
        documentation = "Compute and present valid and best location for the camera.",
        constraints = emptyList(),
        type = null,
        visibility = ParameterVisibility.Public,
        category = "Generic",
        annotations = emptyList(),
        serializer = GenericParameterSerializer,
        id = null,
    )

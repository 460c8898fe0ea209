/*
 * Defines the camera-height setting as one object that forwards every Parameter<Float> member to a
 * single delegate, which defaults to 1 metre.
 */
package com.rennorel.engine.cameraplacement

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Arguments bind by position, and the null type argument makes the delegate use typeOf<Float>().
 */
object CameraPlacementFixedCameraHeightValue : Parameter<Float> by CameraPlacementFixedCameraHeightValueParameter(
    1f,
    "Camera height fixed value",
    """
    Assume camera is always at this height [m].
    """,
    """
    Assume camera is always at this height [m].
    """,
    emptyList<ParameterConstraint<Float>>(),
    null,
    "Generic",
    ParameterVisibility.Public,
    emptyList<ParameterAnnotation>(),
    GenericParameterSerializer,
    null
)

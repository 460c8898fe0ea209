/*
 * Defines the fixed-rotation toggle as one object that forwards every Parameter<Boolean> member to
 * a single delegate, which is off by default.
 */
package com.rennorel.engine.cameraplacement

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The delegate is built once, when the object initialises. Its null type argument falls back to
 * typeOf<Boolean>(), and the description and documentation share the same text.
 */
object CameraPlacementFixedRotation : Parameter<Boolean> by CameraPlacementFixedRotationParameter(
    false,
    "Use fixed camera rotation",
    """
    Enable usage of fixed value for the rotation of the camera, to avoid accidental recalculations
    """,
    """
    Enable usage of fixed value for the rotation of the camera, to avoid accidental recalculations
    """,
    emptyList<ParameterConstraint<Boolean>>(),
    null,
    "Generic",
    ParameterVisibility.Public,
    emptyList<ParameterAnnotation>(),
    GenericParameterSerializer,
    null
)

/*
 * Defines the portrait-lock toggle as one object that forwards every Parameter<Boolean> member to
 * a single delegate, which is off by default.
 */
package com.rennorel.engine.cameraplacement

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Arguments bind by position to the delegate's constructor. Passing null for type makes it fall
 * back to typeOf<Boolean>(), and the id stays null.
 */
object CameraPlacementFixedRotationPortraitValue : Parameter<Boolean> by CameraPlacementFixedRotationPortraitValueParameter(
    false,
    "Fix device rotation to Portrait",
    """
    Calculate the device rotation as being always Portrait or Landscape
    """,
    """
    Calculate the device rotation as being always Portrait or Landscape
    """,
    emptyList<ParameterConstraint<Boolean>>(),
    null,
    "Generic",
    ParameterVisibility.Public,
    emptyList<ParameterAnnotation>(),
    GenericParameterSerializer,
    null
)

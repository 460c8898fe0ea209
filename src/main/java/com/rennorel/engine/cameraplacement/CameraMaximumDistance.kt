/*
 * Declares the public Float parameter for camera range, defaulting to 8, with all Parameter
 * behaviour delegated to the object built by parameter().
 */
package com.rennorel.engine.cameraplacement

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * CameraPlacementConfig.maxCameraDistance reads this, and its value is passed to the pipeline as
 * maxObjectTrackable.
 */
object CameraMaximumDistance: Parameter<Float> by parameter(
    8f,
    "Maximum distance that camera works as intended",
    description = """
    This entry should depend on the models being used for tracking
    """,
    visibility = ParameterVisibility.Public
)

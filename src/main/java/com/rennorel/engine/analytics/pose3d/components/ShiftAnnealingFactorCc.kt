/*
 * Defines the internal, experimental float parameter that Pose3DConfig reads as
 * shiftAnnealingFactorCc.
 */
package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Parameter members are delegated to the instance returned by parameter(...); the triple-quoted
 * description has no trimIndent call, so its leading newline and indentation stay part of the
 * string.
 */
object ShiftAnnealingFactorCc : Parameter<Float> by parameter(
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    visibility = ParameterVisibility.Internal,
    defaultValue = 0.1f,
    title = "Annealing factor for shift (cam coordinates)",
    description = """
        Factor for exponential smoothing z-values of the shifts used in the camera coordinate transformation
    """,
    category = "Generic"
)

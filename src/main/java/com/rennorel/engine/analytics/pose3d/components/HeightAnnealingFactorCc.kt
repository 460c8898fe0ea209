package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

// a Parameter<Float>
object HeightAnnealingFactorCc : Parameter<Float> by parameter(
    title = "Annealing factor for height (cam coordinates)",
    defaultValue = 0.1f,
    description = """
        Factor for exponential smoothing heights used in the camera coordinate transformation
    """,
    documentation = """
        Factor for exponential smoothing heights used in the camera coordinate transformation
    """,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    visibility = ParameterVisibility.Internal,
)

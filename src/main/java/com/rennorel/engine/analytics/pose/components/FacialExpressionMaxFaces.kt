/*
 * Declares a public integer setting that limits how many faces get facial expression predictions,
 * with a default of 1.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Unlike the other two settings, no annotations argument is passed here; the single
 * RangeConstraint is built from 1, the same value as the default.
 */
object FacialExpressionMaxFaces : Parameter<Int> by parameter<Int>(
    defaultValue = 1,
    title = "Max faces to process",
    description = """
        Set this to limit the number of faces for which facial expressions get predicted.
    """,
    constraints = listOf(RangeConstraint(1)),
    category = "Generic",
    visibility = ParameterVisibility.Public
)

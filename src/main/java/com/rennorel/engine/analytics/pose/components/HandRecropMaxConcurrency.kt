/*
 * Defines an internal, advanced integer setting for how many concurrent threads run the hand
 * recrop, with a default of 2.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The range constraint sets only a lower bound, so values below 1 fall outside the range and no
 * upper limit is set here.
 */
object HandRecropMaxConcurrency: Parameter<Int> by parameter(
    title = "Max Concurrency",
    description = """
        Set this to run the recrop on one or multiple concurrent threads.
    """,
    defaultValue = 2,
    constraints = listOf(
        RangeConstraint(
            lowerBound = 1
        )
    ),
    annotations = listOf(
        ParameterAnnotation.AdvancedFeature
    ),
    visibility = ParameterVisibility.Internal
)

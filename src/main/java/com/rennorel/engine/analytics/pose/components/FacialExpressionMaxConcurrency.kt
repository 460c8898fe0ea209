/*
 * Declares one public integer setting for how many concurrent threads the facial expression
 * detector runs on; it defaults to 1 and carries the advanced-feature annotation.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Class delegation forwards every Parameter<Int> member to the instance that parameter() builds,
 * so this singleton serves as the parameter itself.
 */
object FacialExpressionMaxConcurrency : Parameter<Int> by parameter<Int>(
    defaultValue = 1,
    title = "Max Concurrency",
    description = """
        Set this to run the facial expression detector on one or multiple concurrent threads.
    """,
    constraints = listOf(
        RangeConstraint(1)
    ),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.AdvancedFeature)
)

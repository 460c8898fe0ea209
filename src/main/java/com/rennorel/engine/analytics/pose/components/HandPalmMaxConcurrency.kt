/*
 * Declares a singleton Int parameter, marked as an advanced feature, that sets how many concurrent
 * threads the palm detector runs on, defaulting to 2.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * The single RangeConstraint built with 1 replaces the empty default constraints list; every
 * argument is named, so their order here does not matter.
 */
internal object HandPalmMaxConcurrency : Parameter<Int> by HandPalmMaxConcurrencyParameter(
        annotations = listOf(ParameterAnnotation.AdvancedFeature),
        title = "Max Concurrency",
        description =
                """
        Set this to run the palm detector on one or multiple concurrent threads.
    """,
        constraints = listOf(RangeConstraint<Int>(1)),
        defaultValue = 2,
        serializer = GenericParameterSerializer
)

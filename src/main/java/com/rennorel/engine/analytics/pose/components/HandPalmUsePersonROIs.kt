/*
 * Declares a boolean engine parameter, off by default. When it is on, hand palm detection runs
 * only on regions around detected persons, which its description says can help models built for
 * close range.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Marked experimental. The triple-quoted texts keep their line breaks and leading indentation
 * because trimIndent is not applied.
 */
object HandPalmUsePersonROIs:Parameter<Boolean> by parameter(
    defaultValue = false,
    title = "Use Person ROIs",
    description = """
        When active applies hand palm detection to regions around detected persons only.
        This can improve the accuracy with certain hand palm detection models that are built for close range.
    """,
    documentation = """
        When active applies hand palm detection to regions around detected persons only.
        This can improve the accuracy with certain hand palm detection models that are built for close range.
    """,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature)
)

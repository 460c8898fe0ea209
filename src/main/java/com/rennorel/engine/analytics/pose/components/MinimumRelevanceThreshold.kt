/*
 * Declares a float setting, default 0.5, used as the confidence threshold for relevant-person
 * selection.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * This setting is Public, sits in category "MultiPoseInterference" and carries both experimental
 * and advanced annotations. Its raw-string description keeps its newlines and indentation because
 * no trimIndent is applied.
 */
object MinimumRelevanceThreshold: Parameter<Float> by parameter(
    title = "Minimum confidence of relevant person selection",
    description = """
        Threshold for the relevance selection confidence. If confidence is below the threshold, the indicator can change to red
    """,
    visibility = ParameterVisibility.Public,
    defaultValue = .5f,
    category = "MultiPoseInterference",
    annotations = listOf(ParameterAnnotation.ExperimentalFeature, ParameterAnnotation.AdvancedFeature)
)

/*
 * Declares one shared Float setting in the MultiPoseInterference category, with a default of 0.4f.
 * The object holds no state of its own. Kotlin class delegation forwards every Parameter member to
 * one OverlapThresholdYellowParameter instance, which is built when the object is first
 * initialized.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Passing type = null leaves the parameter class to resolve the type to Float. The empty
 * constraints list declares no allowed range for the value.
 */
object OverlapThresholdYellow: Parameter<Float> by OverlapThresholdYellowParameter(
    defaultValue = 0.4f,
    title = """Area overlap threshold for 'yellow'""",
    description = """
        If the overlap between a relevant and any other person is larger than this value, the indicator can change to yellow. 
    """,
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature, ParameterAnnotation.AdvancedFeature),
    category = "MultiPoseInterference",
    documentation = """
        If the overlap between a relevant and any other person is larger than this value, the indicator can change to yellow. 
    """,
    constraints = emptyList(),
    type = null,
    serializer = GenericParameterSerializer,
    _id = null,
)

/*
 * Declares one shared Int setting in the MultiPoseInterference category, with a default of 2. That
 * default sits below the red threshold's default of 5. Kotlin class delegation forwards every
 * Parameter member to a single PerPersonNumAmbiguousJointsThresholdYellowParameter instance.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Passing type = null makes the parameter class pick Int. The empty constraints list sets no
 * bounds, so nothing here keeps this value below the red threshold.
 */
object PerPersonNumAmbiguousJointsThresholdYellow: Parameter<Int> by PerPersonNumAmbiguousJointsThresholdYellowParameter(
    defaultValue = 2,
    title = """Number of ambiguous joints threshold for 'yellow'""",
    description = """
        If the number of ambiguous joints is larger than this value, the indicator can change to yellow. 
    """,
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature, ParameterAnnotation.AdvancedFeature),
    category = "MultiPoseInterference",
    documentation = """
        If the number of ambiguous joints is larger than this value, the indicator can change to yellow. 
    """,
    constraints = emptyList(),
    type = null,
    serializer = GenericParameterSerializer,
    _id = null,
)

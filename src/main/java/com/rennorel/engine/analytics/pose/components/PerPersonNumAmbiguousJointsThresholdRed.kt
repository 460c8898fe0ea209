/*
 * Declares one shared Int setting in the MultiPoseInterference category, with a default of 5.
 * Kotlin class delegation forwards every Parameter member to one
 * PerPersonNumAmbiguousJointsThresholdRedParameter instance, which is created when the object is
 * first initialized.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * With type = null, the parameter class resolves the type to Int. No constraints are declared, so
 * no bounds apply to the default 5.
 */
object PerPersonNumAmbiguousJointsThresholdRed: Parameter<Int> by PerPersonNumAmbiguousJointsThresholdRedParameter(
    defaultValue = 5,
    title = """Number of ambiguous joints threshold for 'red'""",
    description = """
        If the number of ambiguous joints is larger than this value, the indicator can change to red. 
    """,
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature, ParameterAnnotation.AdvancedFeature),
    category = "MultiPoseInterference",
    documentation = """
        If the number of ambiguous joints is larger than this value, the indicator can change to red. 
    """,
    constraints = emptyList(),
    type = null,
    serializer = GenericParameterSerializer,
    _id = null,
)

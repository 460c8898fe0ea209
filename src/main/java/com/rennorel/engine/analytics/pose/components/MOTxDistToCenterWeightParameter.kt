/*
 * Declares one Float setting in the pose tracking relevance category: a weight on horizontal
 * centerness, limited to the range -1 to 1. Every Parameter member comes from the object built by
 * parameter(), which the class delegates to.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The default of 0 sits at the middle of that range. The setting is Internal and marked
 * ExperimentalFeature, unlike the hands cap, which is Public and has no annotations.
 */
object MOTxDistToCenterWeightParameter : Parameter<Float> by parameter(
    title = "Relevance weight of the horizontal centerness",
    description = """
    """,
    documentation = """
    """,
    constraints = listOf(RangeConstraint(-1f, 1f, true, true)),
    defaultValue = 0f,
    category = "Pose Tracking Relevance",
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    visibility = ParameterVisibility.Internal,
    serializer = GenericParameterSerializer,
)

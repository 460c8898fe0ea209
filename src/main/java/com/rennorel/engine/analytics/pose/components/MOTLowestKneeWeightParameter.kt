/*
 * Declares a single shared Float setting that weights the lowest knee point in pose track
 * relevance, delegating every Parameter member to one MOTLowestKneeWeightParameterImpl created
 * when the object initializes.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * Values are checked against a RangeConstraint spanning -1f to 1f, and the default 0f sits at its
 * midpoint.
 */
object MOTLowestKneeWeightParameter : Parameter<Float> by MOTLowestKneeWeightParameterImpl(
    defaultValue = 0f,
    title = "Relevance weight of the lowest knee point",
    description = """
    """,
    documentation = """
    """,
    category = "Pose Tracking Relevance",
    constraints = listOf(RangeConstraint(-1f, 1f, true, true)),
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature)
)

/*
 * Declares a single shared Float setting that weights the largest torso in pose track relevance,
 * forwarding every Parameter member to one MOTMaxTorsoHeightWeightParameterImpl.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * The range is -1f to 1f with default 0f; the warning against combining with the smallest-torso
 * weight is only text, and nothing here enforces it.
 */
object MOTMaxTorsoHeightWeightParameter : Parameter<Float> by MOTMaxTorsoHeightWeightParameterImpl(
    defaultValue = 0f,
    title = "Relevance weight of the largest torso",
    description = """
        !!! Dont combine with smallest torso
    """,
    documentation = """
        !!! Dont combine with smallest torso
    """,
    category = "Pose Tracking Relevance",
    constraints = listOf(RangeConstraint(-1f, 1f, true, true)),
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature)
)

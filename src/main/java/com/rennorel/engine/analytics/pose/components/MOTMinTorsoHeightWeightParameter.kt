package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * Relevance weight of the smallest torso, used by the pose tracking relevance.
 */
internal object MOTMinTorsoHeightWeightParameter : Parameter<Float> by MOTMinTorsoHeightWeightParameterDelegate(
    defaultValue = 0.0f,
    title = "Relevance weight of the smallest torso",
    description = """
        !!! Dont combine with largest torso
    """,
    documentation = """
        !!! Dont combine with largest torso
    """,
    constraints = listOf(RangeConstraint(-1.0f, 1.0f, true, true)),
    type = null,
    category = "Pose Tracking Relevance",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    _id = null,
)

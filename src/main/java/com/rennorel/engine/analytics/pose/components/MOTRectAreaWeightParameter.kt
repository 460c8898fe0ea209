/*
 * Declares the experimental weight that rect area carries in pose-tracking relevance, as one
 * shared parameter object. Every Parameter member is forwarded to a single implementation
 * instance, which is built when the object is first accessed.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * Passing null for type makes the implementation fall back to typeOf<Float>(). The default of 0F
 * lies inside the -1F to 1F range constraint.
 */
object MOTRectAreaWeightParameter : Parameter<Float> by MOTRectAreaWeightParameterImpl(
    title = "Relevance weight of the rect area",
    description = """
    """,
    documentation = """
    """,
    category = "Pose Tracking Relevance",
    defaultValue = 0F,
    constraints = listOf(RangeConstraint(-1F, 1F, true, true)),
    type = null,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    visibility = ParameterVisibility.Internal,
    serializer = GenericParameterSerializer,
    _id = null
)

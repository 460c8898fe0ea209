/*
 * Declares a parameter that chooses how poses are ordered by relevance, with DISABLE as the
 * default. Its single constraint allows exactly the constants of PoseRelevance.TypeIdentifier.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.internal.PoseRelevance
import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * values() lists every enum constant, and listOf followed by flatten turns that into a plain List,
 * so a constant added to the enum becomes allowed without editing this object. origin is left out,
 * and the holder only accepts it as null.
 */
object SortPoseBy : Parameter<PoseRelevance.TypeIdentifier> by TypeIdentifierParameterDefault(
    defaultValue = PoseRelevance.TypeIdentifier.DISABLE,
    title = "Sort the poses on the basis of pose relevance parameters",
    description = """
        Sort the poses on the basis of proximity, pose confidence or bounding box area
    """,
    documentation = """
        Sort the poses on the basis of proximity, pose confidence or bounding box area
    """,
    constraints = listOf(
        AllowedValueConstraint(
            listOf(
                PoseRelevance.TypeIdentifier.values().asIterable(),
            ).flatten()
        )
    ),
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
)

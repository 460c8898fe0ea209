/*
 * Exposes the choice of how tracklets are ranked by priority as a singleton parameter. All members
 * are delegated to an implementation whose allowed values are taken from the RelevanceMethod enum.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * No type argument is passed, because this implementation always derives its KType itself.
 * RelevanceMethod.values() is read when the object initialises, so any enum constant added later
 * becomes allowed without editing this list. The mutable list is only exposed through the
 * read-only List type.
 */
object MOTRelevanceMethodParameter : Parameter<RelevanceMethod>
by MOTRelevanceMethodParameterImpl(
    title = "Relevance method",
    documentation = """
            The used method for sorting tracklets on priority
    """,
    description = """
            The used method for sorting tracklets on priority
    """,
    defaultValue = RelevanceMethod.LARGEST_BOUNDING_BOX,
    category = "Pose Tracking Relevance",
    constraints = mutableListOf<ParameterConstraint<RelevanceMethod>>(
        AllowedValueConstraint(RelevanceMethod.values().toList())
    ),
    annotations = listOf(),
    visibility = ParameterVisibility.Internal,
    serializer = GenericParameterSerializer,
    _id = null
)

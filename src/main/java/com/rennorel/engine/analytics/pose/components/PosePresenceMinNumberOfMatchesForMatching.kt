/*
 * Defines an integer parameter, default 5, giving how many matching poses make a matching
 * sufficient to transition, with no constraints or annotations.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Delegation makes this object answer every Parameter member from the single instance built here;
 * passing type null lets that instance supply the Int type.
 */
object PosePresenceMinNumberOfMatchesForMatching : Parameter<Int> by PosePresenceMinNumberOfMatchesForMatchingParameter(
    defaultValue = 5,
    title = "Minimum Matches For Matching",
    description = "Number of matching poses to consider a matching sufficient to transition.",
    documentation = "Number of matching poses to consider a matching sufficient to transition.",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    id = null,
)

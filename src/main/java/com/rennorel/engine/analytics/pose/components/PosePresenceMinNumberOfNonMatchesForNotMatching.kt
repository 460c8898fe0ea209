/*
 * Declares a singleton Int parameter whose Parameter members are all delegated to one holder
 * instance built with fixed metadata.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter

/**
 * The default is 10, and the constraint list is empty, so no range or allowed-value rule is
 * attached to this value here.
 */
object PosePresenceMinNumberOfNonMatchesForNotMatching: Parameter<Int> by PosePresenceMinNumberOfNonMatchesForNotMatchingParameter(
    defaultValue = 10,
    title = "Minimum Matches For Not Matching",
    description = "Number of matching poses to consider not matching sufficient to transition.",
    documentation = "Number of matching poses to consider not matching sufficient to transition.",

    constraints = listOf(),
)

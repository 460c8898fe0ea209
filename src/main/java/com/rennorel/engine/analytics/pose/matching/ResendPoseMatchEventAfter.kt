package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Defines the minimum interval (in seconds) before a pose can be matched again.
 */
public object ResendPoseMatchEventAfter : Parameter<Double> by ResendPoseMatchEventAfterParameter(
    defaultValue = -1.0,
    title = "Resend pose match after a number of seconds",
    description = "Minimum interval (in seconds) between matching the same reference pose. " +
            "Set to -1 to disable.",
    documentation = "Minimum interval (in seconds) between matching the same reference pose. " +
            "Set to -1 to disable.",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null
)

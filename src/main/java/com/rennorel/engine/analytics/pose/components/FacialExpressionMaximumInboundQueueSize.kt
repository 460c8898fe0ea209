/*
 * Declares an advanced, public integer setting for the largest number of inbound events the
 * processing queue may hold, with a default of 1.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The constraints list is empty, so unlike the other two settings no RangeConstraint accompanies
 * this value.
 */
object FacialExpressionMaximumInboundQueueSize : Parameter<Int> by parameter<Int>(
    defaultValue = 1,
    title = "Inbound Queue Size",
    description = "Set maximum allowed inbound events to put into processing queue",
    constraints = listOf(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.AdvancedFeature)
)

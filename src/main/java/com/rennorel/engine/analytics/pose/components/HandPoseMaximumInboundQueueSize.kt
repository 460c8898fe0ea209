package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Caps how many inbound events may wait in the processing queue; defaults to 2 and is flagged as
 * an advanced feature.
 */
object HandPoseMaximumInboundQueueSize: Parameter<Int> by parameter(
    defaultValue = 2,
    name = "Inbound Queue Size",
    tooltip = "Set maximum allowed inbound events to put into processing queue",
    description = "Set maximum allowed inbound events to put into processing queue",
    annotations = listOf(ParameterAnnotation.AdvancedFeature)
)

/*
 * Declares a public, advanced-feature integer setting whose text says it limits how many inbound
 * events may wait in the hand-pose processing queue.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The singleton implements Parameter<Int> by delegating to the instance built by parameter(...),
 * with a default of 2.
 */
object HandPoseMaximumInboundQueueSize: Parameter<Int> by parameter(
    defaultValue = 2,
    title = "Inbound Queue Size",
    description = "Set maximum allowed inbound events to put into processing queue",
    documentation = "Set maximum allowed inbound events to put into processing queue",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.AdvancedFeature)
)

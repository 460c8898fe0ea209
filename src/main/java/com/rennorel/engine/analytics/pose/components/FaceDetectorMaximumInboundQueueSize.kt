/*
 * Declares a singleton integer setting that caps the face detector's inbound processing queue.
 * Every Parameter member is delegated to the object that the parameter factory builds from the
 * arguments below.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The default is 1, and constraints is an empty list, so this declaration itself sets no bounds on
 * the value.
 */
object FaceDetectorMaximumInboundQueueSize : Parameter<Int> by parameter(
    defaultValue = 1,
    title = "Inbound Queue Size",
    description = "Set maximum allowed inbound events to put into processing queue",
    documentation = "Set maximum allowed inbound events to put into processing queue",
    constraints = emptyList(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.AdvancedFeature),
    serializer = GenericParameterSerializer
)

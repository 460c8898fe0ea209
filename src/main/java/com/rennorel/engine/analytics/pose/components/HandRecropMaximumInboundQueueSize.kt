/*
 * Declares a singleton integer parameter for the recrop component. Kotlin interface delegation
 * forwards every Parameter member to one HandRecropMaximumInboundQueueSizeImpl, which is built
 * once with fixed metadata when the object is initialized.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The empty constraints list attaches no ParameterConstraint to the default of 1. Passing type =
 * null makes the implementation fall back to typeOf<Int>().
 */
object HandRecropMaximumInboundQueueSize: Parameter<Int> by HandRecropMaximumInboundQueueSizeImpl(
    defaultValue = 1,
    title = "Inbound Queue Size",
    description = "Set maximum allowed inbound events to put into processing queue",
    documentation = "Set maximum allowed inbound events to put into processing queue",
    constraints = listOf(

    ),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(
        ParameterAnnotation.AdvancedFeature
    ),
    serializer = GenericParameterSerializer,
    _id = null
)

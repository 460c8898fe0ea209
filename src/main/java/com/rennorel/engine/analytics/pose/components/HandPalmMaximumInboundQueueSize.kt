/*
 * Defines the inbound-queue-size setting as a singleton that forwards every Parameter<Int> member
 * to one HandPalmMaximumInboundQueueSizeParameter. Its default is 1 and it attaches no
 * constraints.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Leaving out the type argument makes the delegate fall back to typeOf<Int>().
 */
object HandPalmMaximumInboundQueueSize : Parameter<Int> by HandPalmMaximumInboundQueueSizeParameter (
    defaultValue = 1,
    title = "Inbound Queue Size",
    description = "Set maximum allowed inbound events to put into processing queue",
    documentation = "Set maximum allowed inbound events to put into processing queue",
    constraints = emptyList(),
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(
        ParameterAnnotation.AdvancedFeature
    ),
    serializer = GenericParameterSerializer,
    _id = null
)

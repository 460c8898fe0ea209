/*
 * Defines the inbound queue size as a singleton parameter that forwards every Parameter<Int>
 * member to a spec instance.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The default is 2 and there are no constraints. Passing type as null lets the spec fall back to
 * typeOf<Int>(), and id as null leaves _id unset.
 */
object PersonDetectorMaximumInboundQueueSize : Parameter<Int> by PersonDetectorMaximumInboundQueueSizeSpec(
        defaultValue = 2,
        title = "Inbound Queue Size",
        description = "Set maximum allowed inbound events to put into processing queue",
        documentation = "Set maximum allowed inbound events to put into processing queue",
        constraints = listOf(),
        type = null,
        category = "Generic",
        visibility = ParameterVisibility.Public,
        annotations = listOf(ParameterAnnotation.AdvancedFeature),
        serializer = GenericParameterSerializer,
        id = null
)

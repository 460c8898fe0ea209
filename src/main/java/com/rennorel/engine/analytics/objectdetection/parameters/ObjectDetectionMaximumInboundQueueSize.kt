/*
 * Publishes the object detection inbound queue limit as a singleton Parameter<Int> backed by one
 * ObjectDetectionMaximumInboundQueueSizeParameterImpl.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Defaults to 2 in the Generic category, is internal, has no constraints and, unlike the tracking
 * parameters, carries no annotations.
 */
object ObjectDetectionMaximumInboundQueueSize: Parameter<Int> by ObjectDetectionMaximumInboundQueueSizeParameterImpl(
    _id = null,
    category = "Generic",
    title = "Inbound Queue Size",
    description = "Set maximum allowed inbound events to put into processing queue",
    documentation = "Set maximum allowed inbound events to put into processing queue",
    defaultValue = 2,
    constraints = emptyList(),
    type = null,
    visibility = ParameterVisibility.Internal,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
)

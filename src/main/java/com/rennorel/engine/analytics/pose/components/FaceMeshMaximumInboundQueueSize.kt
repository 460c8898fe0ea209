/*
 * Defines the inbound queue size setting as a singleton that forwards all Parameter<Int> members
 * to one FaceMeshMaximumInboundQueueSizeParameter. It defaults to 2 and is an advanced Generic
 * setting with public visibility. Its constraints list is empty, so no range is declared for it.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * FaceMeshDetectorConfig binds maxQueueSize to this object and passes the value on to
 * faceMeshPipeline.
 */
object FaceMeshMaximumInboundQueueSize :
    Parameter<Int> by

    FaceMeshMaximumInboundQueueSizeParameter(
        defaultValue = 2,
        title = "Inbound Queue Size",
        description = "Set maximum allowed inbound events to put into processing queue",
        documentation = "Set maximum allowed inbound events to put into processing queue",
        constraints =
            listOf(

            ),
        annotations =
            listOf(
                ParameterAnnotation.AdvancedFeature,
            ),
        category = "Generic",
        serializer = GenericParameterSerializer,
        visibility = ParameterVisibility.Public,
    )

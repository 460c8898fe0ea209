/*
 * Defines the pipeline thread count as a singleton parameter whose Parameter<Int> members all come
 * from a spec instance.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The default is 2 threads. It is marked AdvancedFeature, has no constraints, and leaves type and
 * id null so the spec supplies typeOf<Int>() and a null _id.
 */
object PersonDetectorMaximumPipelineThreads : Parameter<Int> by PersonDetectorMaximumPipelineThreadsSpec(
        defaultValue = 2,
        title = "Maximum Pipeline Threads",
        description = "Defines how many threads are used to concurrently process inbound events.",
        documentation = "Defines how many threads are used to concurrently process inbound events.",
        constraints = listOf(),
        type = null,
        category = "Generic",
        visibility = ParameterVisibility.Public,
        annotations = listOf(ParameterAnnotation.AdvancedFeature),
        serializer = GenericParameterSerializer,
        id = null
)

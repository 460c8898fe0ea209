/*
 * Declares the maximum pipeline threads setting as a singleton Parameter<Int> that forwards every
 * member, through Kotlin interface delegation, to one ObjectDetectionMaximumPipelineThreadsImpl
 * built when the object initializes.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Defaults to 2, with no constraints and Internal visibility.
 */
object ObjectDetectionMaximumPipelineThreads : Parameter<Int> by ObjectDetectionMaximumPipelineThreadsImpl(
    defaultValue = 2,
    title = "Maximum Pipeline Threads",
    description = "Defines how many threads are used to concurrently process inbound events.",
    documentation = "Defines how many threads are used to concurrently process inbound events.",
    constraints = listOf(),
    category = "Generic",
    annotations = listOf(),
    visibility = ParameterVisibility.Internal,
    serializer = GenericParameterSerializer
)

/*
 * Defines the head movement threshold as a singleton parameter. Every Parameter<Float> member is
 * forwarded to one PoseReliabilityHeadThresholdParameter, built when the object is first
 * initialized, and PoseReliabilityConfig binds its headThreshold property to this object.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Because type is null, the holder derives its KType from Float. The empty constraints list puts
 * no bound on the 0.4 default, which the description calls a movement speed normalized by bounding
 * box dimensions.
 */
public object PoseReliabilityHeadThreshold : Parameter<Float> by PoseReliabilityHeadThresholdParameter(
    defaultValue = 0.4f,
    title = "Head threshold",
    description = "Threshold for head movement speed of pixels per second. Normalized by bounding box dimensions",
    documentation = "Threshold for head movement speed of pixels per second. Normalized by bounding box dimensions",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer
)

/*
 * Defines the torso movement threshold as a singleton parameter. Every Parameter<Float> member is
 * forwarded to one PoseReliabilityTorsoThresholdParameter, built when the object is first
 * initialized, and PoseReliabilityConfig binds its torsoThreshold property to this object.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Because type is null, the holder derives its KType from Float. The empty constraints list puts
 * no bound on the 0.6 default, which is higher than the head default of 0.4.
 */
public object PoseReliabilityTorsoThreshold : Parameter<Float> by PoseReliabilityTorsoThresholdParameter(
    defaultValue = 0.6f,
    title = "Torso threshold",
    description = "Threshold for torso movement speed of pixels per second. Normalized by bounding box dimensions",
    documentation = "Threshold for torso movement speed of pixels per second. Normalized by bounding box dimensions",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer
)

/*
 * Publishes one Float setting as a singleton object. The object implements Parameter<Float>
 * through Kotlin interface delegation, forwarding every member to a single
 * PosePresenceDetectorJointScoreFilterThresholdParameter built here with fixed metadata.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The delegate is created once when the object initializes, so every reader shares the same
 * metadata. The constraint list is empty, so no range is declared for the threshold beyond its 0.0
 * default.
 */
public object PosePresenceDetectorJointScoreFilterThreshold : Parameter<Float> by PosePresenceDetectorJointScoreFilterThresholdParameter(
    defaultValue = 0.0f,
    title = "Pose Presence Joint Score Threshold",
    description = "Joints filtered out when their score is less than this value. If some landmark is unstable (e.g., due to overlap in depth), this will affect presence negatively.",
    documentation = "Joints filtered out when their score is less than this value. If some landmark is unstable (e.g., due to overlap in depth), this will affect presence negatively.",
    constraints = emptyList(),
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
)

/*
 * Declares the shared Float threshold parameter for filtering pose-presence joints. All of its
 * metadata lives in one delegate instance that is created when the object is initialized.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The default is 0.1f, and the empty constraint list declares no range. The Public visibility and
 * the ExperimentalFeature annotation are returned unchanged on every read through the delegate.
 */
object PosePresenceJointScoreFilterThreshold : Parameter<Float> by PosePresenceJointScoreFilterThresholdParameter(
    defaultValue = 0.1f,
    title = "Pose Presence Joint Score Threshold",
    description = "Joints filtered out when their score is less than this value",
    documentation = "Joints filtered out when their score is less than this value",
    constraints = listOf(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    _id = null
)

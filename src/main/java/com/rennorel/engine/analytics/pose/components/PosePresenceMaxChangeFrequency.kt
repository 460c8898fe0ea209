/*
 * Publishes one shared Double parameter for pose presence. Its metadata lives in a single
 * delegate, and the object forwards all Parameter members to that delegate.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The default is 2.0, and the description text gives it in seconds between updates. The empty
 * constraint list leaves any value open, including zero or negative ones.
 */
object PosePresenceMaxChangeFrequency : Parameter<Double> by PosePresenceMaxChangeFrequencyParameter(
    defaultValue = 2.0,
    title = "Pose Presence Update Interval",
    description = "Number of seconds between pose presence updates",
    documentation = "Number of seconds between pose presence updates",
    constraints = listOf(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    _id = null
)

/*
 * Exposes the pose presence heartbeat interval as a Double singleton parameter, delegating each
 * Parameter member to one PosePresenceHeartbeatParameter configured here.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The delegate is built once at object initialization, so all readers share a default of 1.0
 * second. Because exactly 0.0 is the documented off value, this default leaves the heartbeat
 * enabled.
 */
public object PosePresenceHeartbeat : Parameter<Double> by PosePresenceHeartbeatParameter(
    defaultValue = 1.0,
    title = "Pose Presence Heartbeat in seconds",
    description = "Time interval between pose presence events when no change occurred. Setting 0 disables the heartbeat.",
    documentation = "Time interval between pose presence events when no change occurred. Setting 0 disables the heartbeat.",
    constraints = emptyList(),
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
)

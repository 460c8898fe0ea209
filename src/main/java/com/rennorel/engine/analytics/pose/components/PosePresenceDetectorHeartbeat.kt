/*
 * Declares the heartbeat interval setting as a singleton Parameter<Double> whose members all come,
 * through Kotlin interface delegation, from one PosePresenceDetectorHeartbeatParameter built with
 * the values shown.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The parameter is internal and marked experimental, and its list of constraints is empty, so this
 * declaration does not limit the range of the value.
 */
object PosePresenceDetectorHeartbeat :
    Parameter<Double> by PosePresenceDetectorHeartbeatParameter(
        defaultValue = 1.0,
        title = "Pose Presence Heartbeat in seconds",
        description = "Time interval between pose presence events when no change occurred. Setting 0 disables the heartbeat.",
        documentation = "Time interval between pose presence events when no change occurred. Setting 0 disables the heartbeat.",
        constraints = emptyList(),
        category = "Generic",
        visibility = ParameterVisibility.Internal,
        annotations = listOf(ParameterAnnotation.ExperimentalFeature),
        serializer = GenericParameterSerializer
    )

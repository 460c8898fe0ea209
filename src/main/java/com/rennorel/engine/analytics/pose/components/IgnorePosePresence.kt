/*
 * Declares a public boolean parameter in the Generic category that is off by default and uses the
 * generic serializer; the object itself is the Parameter, because every member is forwarded to the
 * instance built by parameter().
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

object IgnorePosePresence : Parameter<Boolean> by parameter(
    defaultValue = false,
    title = "Ignore Pose Presence",
    description = "Ignore Pose Presence and accept any pose",
    documentation = "Ignore Pose Presence and accept any pose",
    category = "Generic",
    visibility = ParameterVisibility.Public,
    serializer = GenericParameterSerializer
)

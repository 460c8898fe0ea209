/*
 * Declares a singleton enum parameter that picks a presence-matching preset, with every Parameter
 * member delegated to one holder instance. The default is FULL_BODY, and the parameter is
 * annotated as experimental.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.presence.PresenceMode
import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation

/**
 * The allowed-value list is built from PresenceMode.values(), so every enum constant is accepted,
 * and any constant added later joins the list with no edit here.
 */
object PosePresencePreset: Parameter<PresenceMode> by PosePresencePresetParameter(
    defaultValue = PresenceMode.FULL_BODY,
    title = "Convenience preset for presence matching",
    description =
        "Presets with preconfigured parameters for the most common use cases",
    documentation =
        "Presets with preconfigured parameters for the most common use cases",
    constraints = mutableListOf(
       AllowedValueConstraint(PresenceMode.values().toList())
    ),
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
)

/*
 * Declares a public, advanced-feature enumerated setting that chooses the Handedness to assign
 * when a handedness score is too close to 0.5 to decide.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.enumeratedParameter

/**
 * allowedValues comes from Handedness.values(), so every constant of the enum is selectable, in
 * declaration order, and the default is UNKNOWN. Per the description, a Handedness Threshold of
 * 0.1 would make any score from 0.4 to 0.6 take this value.
 */
object HandPosePreferredHandedness : Parameter<Handedness> by enumeratedParameter(
    defaultValue = Handedness.UNKNOWN,
    title = "Preferred Handedness",
    description = "When handedness score is between 0.5 -/+ Handedness Threshold, this handedness is set instead.    ",
    documentation = "When handedness score is between 0.5 -/+ Handedness Threshold, this handedness is set instead.    ",
    allowedValues = Handedness.values().toList(),
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.AdvancedFeature)
)

/*
 * Declares a public Float setting for how far a hand may lie from a person's wrist and still be
 * assigned to that person, measured relative to torso height.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Read as a multiple of torso height, so the default of 0.25 allows a quarter of the torso height;
 * the constraints list is empty, so nothing here bounds the value.
 */
object HandWristTimesTorsoHeightDistance : Parameter<Float> by parameter(
    defaultValue = 0.25f,
    annotations = listOf(),
    title = "Hand-wrist distance limit in torso height scale.",
    description = "How far a hand is allowed to be from a person's wrist in order to be assigned as a scale of torso height.",
    constraints = listOf(),
    visibility = ParameterVisibility.Public,
    category = "Generic",
    serializer = GenericParameterSerializer
)

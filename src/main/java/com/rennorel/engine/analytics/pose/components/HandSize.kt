/*
 * Declares a public Float setting for hand length, from wrist to middle fingertip, in meters; the
 * parameter(...) delegate supplies every Parameter member from the metadata and
 * GenericParameterSerializer given here.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The constraints list is empty, so this declaration places no bound on the value.
 */
object HandSize : Parameter<Float> by parameter(
    defaultValue = 0.17f,
    annotations = listOf(),
    title = "Hand size in meters",
    description = "Specify hand size (distance from wrist to middle finger tip). Hands will be rescaled to this size.",
    constraints = listOf(),
    visibility = ParameterVisibility.Public,
    category = "Generic",
    serializer = GenericParameterSerializer
)

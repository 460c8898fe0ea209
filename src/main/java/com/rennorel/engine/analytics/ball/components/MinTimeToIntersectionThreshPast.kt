/*
 * Declares the internal Float setting for the minimal time to intersection that is used to
 * suppress past predictions far from the target.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Unlike the 0.50 second threshold for forward predictions, this default is negative, at minus
 * 0.10 seconds.
 */
object MinTimeToIntersectionThreshPast: Parameter<Float> by parameter(
    defaultValue = -0.10f,
    title = "Min time to intersection for past prediction",
    description = "The minimal time to intersection in seconds to filter and suppress the prediction that are far from the target.",
    documentation = "The minimal time to intersection in seconds to filter and suppress the prediction that are far from the target.",
    visibility = ParameterVisibility.Internal
)

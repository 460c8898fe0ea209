/*
 * Declares an internal Long parameter, measured in milliseconds, that limits how often
 * intersections may be detected.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Implements Parameter by delegating to parameter() and passes 500L as the period.
 */
object PredictiveIntersectionThrottlePeriod : Parameter<Long> by parameter(
    500L,
    "Predictive intersection throttle period",
    "How often intersections are allowed to be detected in milliseconds.",
    visibility = ParameterVisibility.Internal,
)

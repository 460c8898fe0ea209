/*
 * Declares an internal Boolean switch for estimating ball speed from a parabolic fit, and passes
 * false here.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The Parameter members come from delegating to parameter().
 */
object UseParabolaSpeedEstimation : Parameter<Boolean> by parameter(
    false,
    "Use parabolas for speed estimation",
    "Use parabolic fit to estimate ballspeed. (For low level devices this can be disabled internally)",
    visibility = ParameterVisibility.Internal,
)

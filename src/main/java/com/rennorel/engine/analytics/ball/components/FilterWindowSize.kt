package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Number of samples in the median filter over the ball's direction of motion.
 */
object FilterWindowSize : Parameter<Int> by parameter(
    11,
    "Filter window size",
    "Number of samples in the median filter that smooths the ball's direction before kick-off detection",
    visibility = ParameterVisibility.Internal,
)

package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.runtime.parameter.Parameter

/**
 * Threshold for suppressing poses with a speed above the given value during transitions.
 */
@ExperimentalCoachAPI
object ActionFilterSpeedThreshold : Parameter<Float> by ActionFilterSpeedThresholdParameter(
    defaultValue = 2.0f,
    title = "Speed threshold for transition suppression",
    description = "Suppress poses above the given speed",
    documentation = "Suppress poses above the given speed",
)

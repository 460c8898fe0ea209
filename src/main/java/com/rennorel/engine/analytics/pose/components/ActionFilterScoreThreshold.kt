/*
 * Exposes a float score threshold, default 0.2, as a singleton Parameter whose every member is
 * forwarded to one ActionFilterScoreThresholdParameter built when the object initializes.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.runtime.parameter.Parameter

@ExperimentalCoachAPI
object ActionFilterScoreThreshold : Parameter<Float> by ActionFilterScoreThresholdParameter(
    defaultValue = 0.2f,
    title = "Score threshold for transition suppression",
    description = "Suppress poses below the given score",
    documentation = "Suppress poses below the given score",
)

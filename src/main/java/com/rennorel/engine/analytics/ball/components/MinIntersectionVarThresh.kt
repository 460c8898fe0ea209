package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.Parameter

/**
 * Variance threshold of the intersection history below which the current prediction is used.
 */
public object MinIntersectionVarThresh : Parameter<Float> by
  MinIntersectionVarThreshParameter(
    defaultValue = 3f,
    title = "Min intersection variance threshold",
    description = "Only if the intersection variance of the history is smaller than this" +
      " threshold, the current prediction will be considered.",
    documentation = "Only if the intersection variance of the history is smaller than this" +
      " threshold, the current prediction will be considered.",
  )

package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.Parameter

/**
 * Required min length to define trajectory direction.
 */
public object MinSegmentLength : Parameter<Int> by MinSegmentLengthParameter(
  defaultValue = 4,
  title = "Minimum segment length",
  description = "Minimum number of points with same direction",
  documentation = "Minimum number of points with same direction",
)

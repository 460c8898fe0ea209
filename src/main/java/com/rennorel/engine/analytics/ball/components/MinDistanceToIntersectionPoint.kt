package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.Parameter

/**
 * Minimum distance to the intersection point for a point to be used in predictive intersection.
 */
public object MinDistanceToIntersectionPoint : Parameter<Float> by
  MinDistanceToIntersectionPointParameter(
    defaultValue = 1f,
    title = "Min distance to intersection point",
    description = "Point having intersections distance greater than minimum distance will be considered to for predictive intersection",
    documentation = "Point having intersections distance greater than minimum distance will be considered to for predictive intersection",
  )

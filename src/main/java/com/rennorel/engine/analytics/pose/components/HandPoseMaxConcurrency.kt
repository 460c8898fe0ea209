package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint
import com.rennorel.engine.runtime.parameter.parameter

/** Maximum number of concurrent executions at a time. */
object HandPoseMaxConcurrency :
  Parameter<Int> by parameter(
    title = "Max Concurrency",
    defaultValue = 2,
    description =
      """
        Set this to run the palm detector on one or multiple concurrent threads.
    """,
    constraints = listOf(RangeConstraint(lowerBound = 1)),
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.AdvancedFeature),
  )

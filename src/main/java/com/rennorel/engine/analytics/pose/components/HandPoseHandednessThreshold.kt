package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint
import com.rennorel.engine.runtime.parameter.parameter

/** Distance from 0.5 of the handedness score below which the preferred handedness is used. */
object HandPoseHandednessThreshold :
  Parameter<Float> by parameter(
    title = "Handedness Threshold",
    defaultValue = 0f,
    description =
      "When handedness score is smaller than this value away from 0.5, PreferredHandedness handedness is set.    ",
    constraints = listOf(RangeConstraint(0f, 0.5f)),
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.AdvancedFeature),
  )

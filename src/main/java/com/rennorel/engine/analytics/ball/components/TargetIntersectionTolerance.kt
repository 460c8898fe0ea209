/*
 * Declares a public, experimental Float parameter that gives the target hit tolerance in meters.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Delegates to parameter() with 0f and marks the value with
 * ParameterAnnotation.ExperimentalFeature.
 */
object TargetIntersectionTolerance : Parameter<Float> by parameter(
    0f, "Hit Tolerance", "Target hit tolerance in meters",
    visibility = ParameterVisibility.Public, annotations = listOf(ParameterAnnotation.ExperimentalFeature)
)

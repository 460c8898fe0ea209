/*
 * Declares a public, experimental and advanced Float setting, defaulting to 1, that the multi-pose
 * interference config binds as its minimum time in a higher state.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The singleton implements Parameter by delegating to the descriptor built by parameter(...), so
 * the object itself is what the config passes when declaring its property.
 */
object MinimumTimeInHigherState : Parameter<Float> by parameter(
    defaultValue = 1f,
    title = "Minimum time in higher state",
    description = """
        Minimum time spent in a higher state before being able to get back to a lower state (e.g. from red to yellow)
    """,
    category = "MultiPoseInterference",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ParameterAnnotation.ExperimentalFeature,
        ParameterAnnotation.AdvancedFeature,
    ),
)

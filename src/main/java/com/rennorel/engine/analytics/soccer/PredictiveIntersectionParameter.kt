/*
 * Declares the engine's Boolean switch for predictive goal intersection, which lets goals sit
 * directly on the wall. It defaults to on and is kept internal, and every Parameter member comes
 * from one delegate instance.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The constraint list is empty, so no value checks are attached; trimIndent leaves these
 * single-line strings unchanged.
 */
object PredictiveIntersectionParameter : Parameter<Boolean> by PredictiveIntersectionParameterDefault(
    defaultValue = true,
    title = "Predictive Intersection",
    description = """Use predictive goal intersection which allows goals to be placed directly on the wall.""".trimIndent(),
    documentation = """Use predictive goal intersection which allows goals to be placed directly on the wall.""".trimIndent(),
    visibility = ParameterVisibility.Internal,
    constraints = listOf<ParameterConstraint<Boolean>>(
    )
)

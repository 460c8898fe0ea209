/*
 * Declares the history-size parameter by delegating every Parameter<Int> member to one
 * PredictiveIntersectionHistorySizeParameter instance. The default is 5, with no constraints,
 * internal visibility and the Generic category. Because type is passed as null, the parameter's
 * type falls back to Int.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

object PredictiveIntersectionHistorySize : Parameter<Int> by PredictiveIntersectionHistorySizeParameter(
    defaultValue = 5,
    title = "Predictive intersection history size",
    description = "Defines the number of history predictions used for calculation of variance.",
    documentation = "Defines the number of history predictions used for calculation of variance.",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = "PredictiveIntersectionHistorySize"
)

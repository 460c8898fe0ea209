package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.collections.emptyList

/**
 * Whether to display predictive future intersection point with goal line.
 */
public object DisplayPredictiveIntersectionDebugParameter :
    Parameter<Boolean> by DisplayPredictiveIntersectionDebugParameterImpl(
        defaultValue = false,
        title = "Display Predictive Intersection",
        description = "Display predictive future goal intersection (only possible if PredictiveIntersection is true).",
        documentation = "Display predictive future goal intersection (only possible if PredictiveIntersection is true).",
        constraints = emptyList(),
        type = null,
        visibility = ParameterVisibility.Public,
        category = "Generic",
        annotations = emptyList(),
        serializer = GenericParameterSerializer,
        id = null,
    )

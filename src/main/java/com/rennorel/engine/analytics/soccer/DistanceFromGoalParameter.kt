package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.collections.emptyList

/**
 * Minimum distance between kick off area and goal in meters.
 */
public object DistanceFromGoalParameter :
    Parameter<Float> by DistanceFromGoalParameterImpl(
        defaultValue = 3.0f,
        title = "Distance from goal",
        description = "Minimum distance between kick off area and goal in meters.",
        documentation = "Minimum distance between kick off area and goal in meters.",
        constraints = emptyList(),
        type = null,
        visibility = ParameterVisibility.Public,
        category = "Generic",
        annotations = emptyList(),
        serializer = GenericParameterSerializer,
        id = null,
    )

package com.rennorel.engine.analytics.soccer.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.collections.emptyList

/** Detected locations are taken into account. */
object IntersectionMergeOnlyDetectedActiveTracklets : Parameter<Boolean> by IntersectionMergeOnlyDetectedActiveTrackletsParameter(
    defaultValue = true,
    title = "Intersection merge only detected active tracklets",
    description = "Detected locations are taken into account.",
    documentation = "Detected locations are taken into account.",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
) {}

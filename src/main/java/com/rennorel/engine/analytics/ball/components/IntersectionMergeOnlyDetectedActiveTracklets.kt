/*
 * Provides a singleton Boolean parameter that defaults to true, with Kotlin interface delegation
 * forwarding every Parameter<Boolean> member to one
 * IntersectionMergeOnlyDetectedActiveTrackletsParameter instance.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Passing type = null lets the delegate resolve its type to typeOf<Boolean>().
 */
object IntersectionMergeOnlyDetectedActiveTracklets: Parameter<Boolean> by IntersectionMergeOnlyDetectedActiveTrackletsParameter (
    defaultValue = true,
    title = "Intersection merge only detected active tracklets",
    description = "Detected locations are taken into account.",
    documentation = "Detected locations are taken into account.",
    constraints = listOf(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(),
    serializer = GenericParameterSerializer,
    _id = "IntersectionMergeOnlyDetectedActiveTracklets"
)

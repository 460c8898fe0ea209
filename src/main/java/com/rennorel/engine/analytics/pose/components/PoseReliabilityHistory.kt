/*
 * Defines the history span as a singleton parameter that forwards every Parameter<Int> member to
 * one PoseReliabilityHistoryParameter. PoseReliabilityConfig binds historyMillis to it, and the
 * description gives the value two roles: the analyzed time span and the publishing interval.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * A null type makes the holder fall back to typeOf<Int>(). No constraints are declared, so nothing
 * here keeps the value above zero; 1000 milliseconds is only the default.
 */
public object PoseReliabilityHistory : Parameter<Int> by PoseReliabilityHistoryParameter(
    defaultValue = 1000,
    title = "Pose reliability history time",
    description = "Time span in milliseconds that is analyzed and publishing frequency",
    documentation = "Time span in milliseconds that is analyzed and publishing frequency",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer
)

/*
 * Defines the Int setting for the per-frame cap on hand crops used for hand pose estimation. It is
 * built the same way as the face cap, by delegation to the Parameter that parameter() returns.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Unlike the face cap, this one is Public and has no annotations. Like the face cap, it declares
 * no constraints, so a default of 2 is the only value fixed here.
 */
object MaxNumberOfHandsPerFrame : Parameter<Int> by parameter(
    title = "Limit the number of hands to process per frame.",
    description = "Defines an upper limit on how many crops are processed to estimate hand poses. This is useful to limit the computational cost per frame.",
    documentation = "Defines an upper limit on how many crops are processed to estimate hand poses. This is useful to limit the computational cost per frame.",
    constraints = emptyList(),
    defaultValue = 2,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
)

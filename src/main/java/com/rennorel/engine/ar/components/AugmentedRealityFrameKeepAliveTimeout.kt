/*
 * Declares the frame keep-alive parameter by forwarding every Parameter member to a single
 * configured implementation instance.
 */
package com.rennorel.engine.ar.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * The default of 0.2 seconds lies inside the allowed range of 0.0 to 1.0, whose upper end is
 * inclusive. A null type lets the implementation fall back to the Double type, and internal
 * visibility plus the experimental tag keep the parameter out of the public set.
 */
object AugmentedRealityFrameKeepAliveTimeout : Parameter<Double> by AugmentedRealityFrameKeepAliveTimeoutImpl(
    defaultValue = 0.2,
    title = "Frame keep alive timeout",
    description = "Defines how long in seconds frames with their image data are kept alive. Larger values increase memory usage heavily!",
    documentation = "Defines how long in seconds frames with their image data are kept alive. Larger values increase memory usage heavily!",
    constraints = listOf(RangeConstraint(0.0, 1.0, upperBoundInclusive = true)),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    _id = null,
)

/*
 * Declares one shared Double parameter that all Parameter members reach through delegation to a
 * single VideoSourceFrameKeepAliveTimeoutDelegate, with a default of 0.2, read as seconds
 * according to its description.
 */
package com.rennorel.engine.camera.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * The RangeConstraint spans 0.0 to 1.0 with upperBoundInclusive set, so exactly 1.0 still counts
 * as in range, and the default 0.2 lies inside it; visibility is Internal, unlike the Public
 * parameters beside it.
 */
object VideoSourceFrameKeepAliveTimeout : Parameter<Double> by VideoSourceFrameKeepAliveTimeoutDelegate(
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

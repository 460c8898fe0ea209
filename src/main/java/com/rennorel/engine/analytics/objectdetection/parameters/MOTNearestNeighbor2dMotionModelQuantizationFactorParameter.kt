/*
 * Declares the quantization factor of the Kalman motion model as a singleton Parameter<Int>,
 * forwarding every member to a single QuantizationFactorParameterImpl; its default is 100, with no
 * constraints, internal visibility and an experimental annotation.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The escaped description and documentation strings keep their leading space, line breaks and
 * indentation exactly as written.
 */
object MOTNearestNeighbor2dMotionModelQuantizationFactorParameter: Parameter<Int> by QuantizationFactorParameterImpl(
    _id = null,
    category = "Tracking",
    title = "The quantization factor for the Kalman motion model",
    description = " \n        This factor is used to convert the float distance of this filter \n        to int value so that it can be used in the matcher.\n    ",
    documentation = " \n        This factor is used to convert the float distance of this filter \n        to int value so that it can be used in the matcher.\n    ",
    defaultValue = 100,
    constraints = emptyList(),
    type = null,
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer
)

/*
 * Declares the Kalman motion model distance threshold as a singleton Parameter<Int> whose members
 * all come from one DistanceThresholdParameterImpl, built when the object is first initialized; it
 * defaults to 90, has no constraints, is internal and is flagged experimental.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Description and documentation are raw strings with no trimIndent, so their leading newline and
 * indentation spaces are kept in the value.
 */
object MOTNearestNeighbor2dMotionModelDistanceThresholdParameter: Parameter<Int> by DistanceThresholdParameterImpl(
    _id = null,
    category = "Tracking",
    title = "Distance threshold for the Kalman filter motion model.",
    description = """
         The max distance value a prediction can have to be assigned to an existing tracklet,
         while using the Kalman filter method for prediction the current location.
    """,
    documentation = """
         The max distance value a prediction can have to be assigned to an existing tracklet,
         while using the Kalman filter method for prediction the current location.
    """,
    defaultValue = 90,
    constraints = emptyList(),
    type = null,
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer
)

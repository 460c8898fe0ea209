/*
 * Declares the area-overlap threshold for the 'red' indicator as a singleton Float parameter.
 * Every Parameter member is forwarded to an OverlapThresholdRedDefault built once at object
 * initialisation.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Unlike the two NMS parameters, this one is Public and tagged AdvancedFeature as well as
 * ExperimentalFeature. It belongs to the MultiPoseInterference category rather than Pose. The
 * default is 0.8f, and no constraints are attached.
 */
public object OverlapThresholdRed: Parameter<Float> by OverlapThresholdRedDefault(
    defaultValue = 0.8f,
    title = "Area overlap threshold for 'red'",
    description = """
        If the overlap between a relevant and any other person is larger than this value, the indicator can change to red. 
    """,
    documentation = """
        If the overlap between a relevant and any other person is larger than this value, the indicator can change to red. 
    """,
    visibility = ParameterVisibility.Public,
    constraints = listOf(),
    annotations = listOf(ParameterAnnotation.ExperimentalFeature, ParameterAnnotation.AdvancedFeature),
    category = "MultiPoseInterference",
    serializer = GenericParameterSerializer,
    _id = null
)

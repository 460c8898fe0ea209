/*
 * Declares the person-NMS IOU threshold as a singleton Float parameter whose metadata is fixed
 * when the object is first loaded. The object forwards every Parameter member to one
 * NMSPersonIouThresholdDefault instance.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The default is 0.5f. The empty constraints list means no range check comes from this
 * declaration, so 1.0, which the description says disables this NMS, is not enforced as an upper
 * bound. Leaving out `type` selects typeOf<Float>().
 */
public object NMSPersonIouThreshold: Parameter<Float> by NMSPersonIouThresholdDefault(
    defaultValue = 0.5f,
    title = "IOU Threshold for person NMS",
    description = """
        All detection with a value above this are filtered out.
        0.5 -> Means an overlap of at least half the rect.
        1.0 -> Disables this NMS.
    """,
    documentation = """
        All detection with a value above this are filtered out.
        0.5 -> Means an overlap of at least half the rect.
        1.0 -> Disables this NMS.
    """,
    visibility = ParameterVisibility.Internal,
    constraints = listOf(),
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    category = "Pose",
    serializer = GenericParameterSerializer,
    _id = null
)

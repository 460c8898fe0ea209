/*
 * Declares the torso-distance threshold for pose NMS as a singleton Float parameter. Every
 * Parameter member is forwarded to one NMSPoseTorsoThresholdDefault built when the object loads.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Per its description, 0.3f is read as a fraction of torso size, where 0.3 means 30%. Here 0.0
 * disables this NMS, the reverse of the IOU threshold, where 1.0 disables it. No constraints are
 * attached, so values outside that range are not rejected here.
 */
public object NMSPoseTorsoThreshold: Parameter<Float> by NMSPoseTorsoThresholdDefault(
    defaultValue = 0.3f,
    title = "Torso distances threshold for pose NMS",
    description = """
        All four torso points need to have a lower distance than that to remove the lower confident poses
        0.3 -> Means 30% of the torso size.
        0.0 -> Disables this NMS.
    """,
    documentation = """
        All four torso points need to have a lower distance than that to remove the lower confident poses
        0.3 -> Means 30% of the torso size.
        0.0 -> Disables this NMS.
    """,
    visibility = ParameterVisibility.Internal,
    constraints = listOf(),
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    category = "Pose",
    serializer = GenericParameterSerializer,
    _id = null
)

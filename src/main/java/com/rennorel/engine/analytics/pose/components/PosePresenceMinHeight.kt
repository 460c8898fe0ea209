package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

// Used both as description and as documentation of the parameter.
private const val MIN_HEIGHT_DESCRIPTION = """
        The person height has to be at least this ratio of the camera image height to be accepted as present, 
        to avoid too large distances of the user to the camera.
        E.g. if [PosePresenceMinimumHeight] is 0.5, that means the person height needs to be at least half the image height. 
        * A value of 0.0 renders this condition to have no effect.
    """

/**
 * Non exercise specific threshold to ensure the user is not too far away from the camera to assess the movement.
 */
object PosePresenceMinHeight : Parameter<Float> by PosePresenceMinHeightParameter(
    defaultValue = 0.1f,
    title = "Minimum skeleton height [ratio]",
    description = MIN_HEIGHT_DESCRIPTION,
    documentation = MIN_HEIGHT_DESCRIPTION,
    constraints = listOf(RangeConstraint(0.0f, 1.0f, true, true)),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    id = null,
)

package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

// Used both as description and as documentation of the parameter.
private const val MAXIMUM_HEIGHT_DESCRIPTION = """
        The person height has to be at most this ratio of the camera image to be accepted as present, 
         to ensure the user being inside the camera image completely.
        If [PosePresenceMaximumHeight] is 0.5, that means the person needs to be at most half the image height. 
        * A value of 1.0 disables this threshold. 
        * Because person height is calculated using y.max - y.min using only the visible joints of the pose (those inside the image).
        * The value should usually not be smaller than 0.5
    """

/**
 * only allow poses which cover at most that relative amount of the screen height and thus to ensure the user is complete in the image.
 */
object PosePresenceMaximumHeight : Parameter<Float> by PosePresenceMaximumHeightParameter(
    defaultValue = 0.95f,
    title = "Maximum skeleton height [ratio]",
    description = MAXIMUM_HEIGHT_DESCRIPTION,
    documentation = MAXIMUM_HEIGHT_DESCRIPTION,
    constraints = listOf(RangeConstraint(0.0f, 1.0f, true, true)),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    id = null,
)

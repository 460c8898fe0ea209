/*
 * Declares the adaptive region-of-interest switch as a singleton Boolean parameter that is enabled
 * by default. Its text lives in one constant, which is reused for both the description and the
 * documentation.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

// Used both as description and as documentation of the parameter
private const val ADAPTIVE_ROI_DESCRIPTION = """
        Use an adaptive region of interest to improve pose estimation, specifically of persons further away.
        As soon as a pose is found, pose estimation is applied only on a sub-region in the image where the person is predicted to be.
        This yields better accuracy and precision of pose estimation and enables much higher distances from the camera.
        
        Multiple poses can be estimated with this approach, if the parameter [MaxNumberOfProcessedPoseRegionsPerFrame] is set appropriately.
        
        Current limitations:
        * If multiple persons are in view might track the wrong persons. Also see parameters [MaxNumberOfProcessedPoseRegionsPerFrame] and [SortPoseBy]
    """

/**
 * Kotlin interface delegation forwards every Parameter member to the single
 * UseAdaptiveRegionOfInterestParameter instance built when this object initializes. Passing type =
 * null makes that instance fall back to typeOf<Boolean>(), and id = null leaves _id null.
 */
object UseAdaptiveRegionOfInterest : Parameter<Boolean> by UseAdaptiveRegionOfInterestParameter(
    defaultValue = true,
    title = "Adaptive RoI for Pose",
    description = ADAPTIVE_ROI_DESCRIPTION,
    documentation = ADAPTIVE_ROI_DESCRIPTION,
    constraints = emptyList(),
    type = null,
    category = "Region of Interest",
    visibility = ParameterVisibility.Internal,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    id = null,
)

package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * @see [RunFullFrameIfRoiTooLargeParameter]
 */
object RunFullFrameIfRoiTooLarge : Parameter<Float> by RunFullFrameIfRoiTooLargeParameter(
    defaultValue = -1f,
    title = "Run FullFrame instead of RoI if RoI is larger than image",
    description = """
        Use FullFrame if roi area is larger than x times the image area. A value < 0 disables this feature. 
        A reasonable value for this parameter is in the range of [1.0, 2.0]
    """,
    documentation = """
        Use FullFrame if roi area is larger than x times the image area. A value < 0 disables this feature. 
        A reasonable value for this parameter is in the range of [1.0, 2.0]
    """,
    category = "Pose",
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    visibility = ParameterVisibility.Internal
)

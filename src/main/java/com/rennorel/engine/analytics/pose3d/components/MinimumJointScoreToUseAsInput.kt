package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/** Joints from Pose2d with a score less than this value are not used
 * as input for the pose3d model. Set to a negative value if all joints should be used,
 * regardless of their confidence. */
object MinimumJointScoreToUseAsInput : Parameter<Float> by parameter(0f,
    title = "Min score to use joints as input",
    description = """
        Joints from Pose2d with a score less than this value are not used as input for the pose3d model. 
        Set to a negative value if all joints should be used, regardless of their confidence.
    """,
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature))

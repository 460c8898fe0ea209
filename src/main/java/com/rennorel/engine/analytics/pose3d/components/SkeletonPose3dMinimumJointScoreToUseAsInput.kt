/*
 * Declares the singleton parameter that SkeletonPose3DConfig binds minimumJointScoreToUseAsInput
 * to. It delegates every Parameter<Float> member to one MinimumJointScoreParameter built here.
 */
package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * It is public and marked as an experimental feature. Its constraint list is empty, so this
 * definition places no bound on the value, and negative values are allowed. The description and
 * documentation carry identical text, and each begins with a newline and indentation spaces.
 */
object SkeletonPose3dMinimumJointScoreToUseAsInput: Parameter<Float> by MinimumJointScoreParameter(
    defaultValue = 0f,
    title = "Min score to use joints as input",
    description = "\n        Joints from pose and hands with a score less than this value are not used as input for the skeleton model. " +
            "\n        Set to a negative value if all joints should be used, regardless of their confidence.\n        ",
    documentation = "\n        Joints from pose and hands with a score less than this value are not used as input for the skeleton model. " +
            "\n        Set to a negative value if all joints should be used, regardless of their confidence.\n        ",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ParameterAnnotation.ExperimentalFeature,
    ),
    serializer = GenericParameterSerializer,
)

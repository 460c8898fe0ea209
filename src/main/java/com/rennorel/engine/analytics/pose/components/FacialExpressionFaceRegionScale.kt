/*
 * Defines the face region scale setting as a singleton Parameter<Float>, delegating every member
 * to a FacialExpressionFaceRegionScaleParameter built once with fixed metadata. The value rescales
 * detector face regions so that they match the crop the expression model expects.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Worked example for the default: a detector box 150 px wide times 0.67 gives a box about 100 px
 * wide. constraints is empty, so no range is enforced and zero or negative values are accepted.
 * Passing type as null makes the parameter class fall back to typeOf<Float>(). The AdvancedFeature
 * annotation and Public visibility mark it as a user-facing but advanced setting, and _id is left
 * null.
 */
object FacialExpressionFaceRegionScale : Parameter<Float> by FacialExpressionFaceRegionScaleParameter(
    defaultValue = 0.67f,

    title = "Change Face Region size",

    description = """
        Change the scale of the regions in the FaceDetectorResult by this factor so that the region matches the
        expected region for the selected model.
        Examples:
        For the combination of HSE-model and mediapipe face detector, 0.67 is a good choice.
        (The face detector adds a 25% margin to the sides. To get a tight bounding box we have to scale by 1 / 1.5 = 0.67)
        For the combination of HSE-model and face region inferred from Pose2d, 0.67 is a good choice, since it tries to 
        replicate the behavior of the face detector.
    """.trimIndent(),
    documentation = """
        Change the scale of the regions in the FaceDetectorResult by this factor so that the region matches the
        expected region for the selected model.
        Examples:
        For the combination of HSE-model and mediapipe face detector, 0.67 is a good choice.
        (The face detector adds a 25% margin to the sides. To get a tight bounding box we have to scale by 1 / 1.5 = 0.67)
        For the combination of HSE-model and face region inferred from Pose2d, 0.67 is a good choice, since it tries to 
        replicate the behavior of the face detector.
    """.trimIndent(),

    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,

    annotations = listOf(ParameterAnnotation.AdvancedFeature),
    serializer = GenericParameterSerializer,
    _id = null
)

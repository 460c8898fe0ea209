/*
 * Declares a singleton boolean switch, off by default, that delegates its Parameter behaviour to
 * the parameter factory's result. Unlike the two integer settings, it is tagged as an experimental
 * feature rather than an advanced one.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The description and documentation are identical raw triple-quoted strings with no trimIndent
 * call, so their leading newline and indentation are passed on exactly as written.
 */
object FaceDetectorUsePersonROIs : Parameter<Boolean> by parameter(
    defaultValue = false,
    title = "Use Person ROIs",
    description = """
        When active applies the face detector to regions around detected persons only.
        This can improve the accuracy with certain face detection models that are built for close range.
    """,
    documentation = """
        When active applies the face detector to regions around detected persons only.
        This can improve the accuracy with certain face detection models that are built for close range.
    """,
    constraints = emptyList(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer
)

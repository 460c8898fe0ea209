/*
 * Declares the max-ROIs limit as a singleton whose Parameter members all forward to one
 * FaceDetectorMaxROIsParameter, created when the object is initialized.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * Unlike max concurrency, this parameter is Internal and marked ExperimentalFeature. Description
 * and documentation hold identical raw strings, and RangeConstraint receives 1, the same value as
 * the default. Passing type as null makes the type fall back to typeOf<Int>().
 */
object FaceDetectorMaxROIs : Parameter<Int> by FaceDetectorMaxROIsParameter(
    defaultValue = 1,
    title = "Max ROIs",
    description = """
        Set this to limit the number of person ROIs used to crop the detection area.
        Numbers larger than one can easily be slower than no cropping at all,
        and should only be used if handling multiple persons is required.
    """,
    documentation = """
        Set this to limit the number of person ROIs used to crop the detection area.
        Numbers larger than one can easily be slower than no cropping at all,
        and should only be used if handling multiple persons is required.
    """,
    constraints = listOf(RangeConstraint(1)),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    _id = null,
)

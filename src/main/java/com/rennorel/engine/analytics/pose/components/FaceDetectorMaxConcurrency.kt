/*
 * Declares the max-concurrency setting as a singleton whose Parameter members all forward to one
 * FaceDetectorMaxConcurrencyParameter, built when the object is initialized.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * Public and flagged AdvancedFeature. Passing type as null makes the type fall back to
 * typeOf<Int>(), and RangeConstraint receives 1, the same value as the default. The raw strings
 * keep their indentation and newlines.
 */
object FaceDetectorMaxConcurrency : Parameter<Int> by FaceDetectorMaxConcurrencyParameter(
    defaultValue = 1,
    title = "Max Concurrency",
    description = """
        Set this to run the face detector on one or multiple concurrent threads.
    """,
    documentation = """
        Set this to run the face detector on one or multiple concurrent threads.
    """,
    constraints = listOf(RangeConstraint(1)),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.AdvancedFeature),
    serializer = GenericParameterSerializer,
    _id = null,
)

/*
 * Defines the max concurrency setting as a singleton that forwards every Parameter<Int> member to
 * one FaceMeshMaxConcurrencyParameter through Kotlin's by delegation. It defaults to 1, carries a
 * RangeConstraint built with 1, is marked as an advanced feature in the Generic category, and has
 * public visibility.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * FaceMeshDetectorConfig binds maxConcurrency to this object, and the value reaches
 * faceMeshPipeline as its last argument.
 */
object FaceMeshMaxConcurrency :
    Parameter<Int> by

    FaceMeshMaxConcurrencyParameter(
        defaultValue = 1,
        title = "Max Concurrency",
        description = "\n        Set this to run the palm detector on one or multiple concurrent threads.\n    ",
        documentation = "\n        Set this to run the palm detector on one or multiple concurrent threads.\n    ",
        constraints =
            listOf(
                RangeConstraint(1),
            ),
        annotations =
            listOf(
                ParameterAnnotation.AdvancedFeature,
            ),
        category = "Generic",
        serializer = GenericParameterSerializer,
        visibility = ParameterVisibility.Public,
    )

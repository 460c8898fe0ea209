/*
 * Defines an Int setting that, according to its description, caps how many face crops are used for
 * pose estimation in one frame. Each Parameter member is delegated to the object returned by
 * parameter(), the same pattern the other two settings use.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The constraint list is empty, so no range check is declared for this cap here. Its default of 2
 * matches the hands cap, but this one stays Internal and marked ExperimentalFeature.
 */
object MaxNumberOfFacesPerFrame : Parameter<Int> by parameter(
    title = "Limit the number of faces to process per frame.",
    description = "Defines an upper limit on how many crops are processed to estimate face poses. This is useful to limit the computational cost per frame.",
    documentation = "Defines an upper limit on how many crops are processed to estimate face poses. This is useful to limit the computational cost per frame.",
    constraints = emptyList(),
    defaultValue = 2,
    category = "Generic",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
)

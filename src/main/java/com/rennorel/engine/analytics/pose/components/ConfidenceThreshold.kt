package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Use a higher threshold for higher precision or a lower threshold for higher recall.
 * Allowed values are in range [0, 1[. If zero use default value of selected model.
 */
object ConfidenceThreshold : Parameter<Float> by
    parameter(
        defaultValue = 0f,
        title = "Confidence threshold of hand palm model",
        description =
            """
        Use a higher threshold for higher precision or a lower threshold for higher recall.
        Allowed values are in range [0, 1[. If zero use default value of selected model.
    """,
        category = "Generic",
        visibility = ParameterVisibility.Public,
        annotations = listOf(ParameterAnnotation.AdvancedFeature),
        constraints =
            listOf(
                RangeConstraint(0f, 1f),
            ),
    )

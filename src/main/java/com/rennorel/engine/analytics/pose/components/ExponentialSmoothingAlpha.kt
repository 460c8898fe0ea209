/*
 * Defines one shared Float setting for the weight that multi-pose interference smoothing gives to
 * the current measurement, with a default of 0.6. Every Parameter<Float> member is forwarded to a
 * single ExponentialSmoothingAlphaParameter instance, and the object adds no behaviour of its own.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Passing type = null makes the backing class fall back to typeOf<Float>(). The two text blocks
 * are raw strings without trimIndent, so they keep their leading newline and indentation. For the
 * quoted 1%: in the usual update s = alpha·x + (1 − alpha)·s, a value five steps back is scaled by
 * 0.4^5 ≈ 0.0102.
 */
object ExponentialSmoothingAlpha : Parameter<Float> by
        ExponentialSmoothingAlphaParameter(
            defaultValue = 0.6f,
            title = "Exponential smoothing alpha",
            description =
                """
        Smoothing factor for the interference value (weight of the current measurement).
        A value of 0.6 means that the 5th previous value has an influence of 1% on the smoothed value.
    """,
            documentation =
                """
        Smoothing factor for the interference value (weight of the current measurement).
        A value of 0.6 means that the 5th previous value has an influence of 1% on the smoothed value.
    """,
            constraints = emptyList(),
            category = "MultiPoseInterference",
            visibility = ParameterVisibility.Public,
            annotations =
                listOf(
                    ParameterAnnotation.ExperimentalFeature,
                    ParameterAnnotation.AdvancedFeature,
                ),
            type = null,
            serializer = GenericParameterSerializer,
            _id = null,
        )

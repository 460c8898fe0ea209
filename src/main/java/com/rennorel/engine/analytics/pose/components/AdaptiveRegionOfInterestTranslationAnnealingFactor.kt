/*
 * Provides a shared Float setting for translation annealing of the adaptive region of interest. It
 * has a default of 0.8, one range constraint from 0 to 1, internal visibility, the "Region of
 * Interest" category and the experimental-feature annotation.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * The object implements Parameter by forwarding to one eagerly built instance. type = null there
 * yields typeOf<Float>(), and id = null gives a null _id.
 */
object AdaptiveRegionOfInterestTranslationAnnealingFactor : Parameter<Float> by AdaptiveRegionOfInterestTranslationAnnealingFactorParameter(
    0.8f,
    "Translation annealing factor for adaptive RoI (larger)",
    "A value for translating the RoI to get a smooth path. The range of this parameter is between 0 and 1",
    "A value for translating the RoI to get a smooth path. The range of this parameter is between 0 and 1",
    listOf(RangeConstraint(0f, 1f, true, true)),
    type = null,
    serializer = GenericParameterSerializer,
    visibility = ParameterVisibility.Internal,
    category = "Region of Interest",
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    id = null,
)

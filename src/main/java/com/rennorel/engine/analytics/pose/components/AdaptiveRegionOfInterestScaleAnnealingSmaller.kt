/*
 * Declares a shared Float setting for the smaller scale annealing factor of the adaptive region of
 * interest. It defaults to 0.5, is limited by one range constraint from 0 to 1, and is marked
 * internal and experimental under "Region of Interest".
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * All Parameter calls are delegated to a single instance created once with the object. A null type
 * resolves there to typeOf<Float>(), and a null id becomes a null _id.
 */
object AdaptiveRegionOfInterestScaleAnnealingSmaller : Parameter<Float> by AdaptiveRegionOfInterestScaleAnnealingSmallerParameter(
    0.5f,
    "Scale annealing factor for adaptive RoI (smaller)",
    "A higher value means faster adaptation to new RoIs. The range of this parameter is between 0 and 1",
    "A higher value means faster adaptation to new RoIs. The range of this parameter is between 0 and 1",
    listOf(RangeConstraint(0f, 1f, true, true)),
    type = null,
    serializer = GenericParameterSerializer,
    visibility = ParameterVisibility.Internal,
    category = "Region of Interest",
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    id = null,
)

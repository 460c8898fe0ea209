/*
 * Defines one shared Float setting for scale annealing of the adaptive region of interest. Its
 * default is 0.9, it has a single range constraint from 0 to 1, internal visibility, the "Region
 * of Interest" category and an experimental-feature annotation.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * Kotlin class delegation forwards every Parameter member to one instance built when the object
 * initialises. Passing type = null makes that instance report typeOf<Float>(), and id = null
 * leaves its _id null.
 */
object AdaptiveRegionOfInterestScaleAnnealingLarger : Parameter<Float> by AdaptiveRegionOfInterestScaleAnnealingLargerParameter(
    0.9f,
    "Scale annealing factor for adaptive RoI (larger)",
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

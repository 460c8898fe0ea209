/*
 * Declares a public Float parameter in the Tracking category that limits how long inactive tracks
 * are kept, with seconds as the unit named in its title. All Parameter members come from one
 * MOTDetectionMaxLiveTimeParameterDelegate instance.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.RangeConstraint

/**
 * The only constraint is a RangeConstraint from 0f to 10f, and the default of 3f lies inside it.
 * Visibility is Public, unlike the two Internal parameters beside it.
 */
object MOTDetectionMaxLiveTimeParameter : Parameter<Float> by MOTDetectionMaxLiveTimeParameterDelegate(
    defaultValue = 3f,
    title = "Max Alive Time [sec]",
    description = "Remove object tracks being inactive for longer than this period.",
    documentation = "Remove object tracks being inactive for longer than this period.",
    constraints = listOf(
        RangeConstraint(
            0f,
            10f,
            true,
            true,
        ),
    ),
    type = null,
    category = "Tracking",
    visibility = ParameterVisibility.Public,
    annotations = emptyList(),
    serializer = GenericParameterSerializer,
    _id = null,
)

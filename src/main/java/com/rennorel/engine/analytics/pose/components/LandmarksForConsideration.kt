/*
 * Declares a public list parameter, marked experimental and advanced, that names the pose
 * landmarks relevant to action transitions; it starts empty and suggests every LandmarkDefinition
 * entry as a choice.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.SuggestedValues
import com.rennorel.engine.runtime.parameter.parameter

@ExperimentalCoachAPI
object LandmarksForConsideration : Parameter<List<LandmarkDefinition>> by parameter(
    defaultValue = emptyList(),
    title = "List of relevant landmarks",
    description = "Relevant landmarks for action transitions",
    documentation = "Relevant landmarks for action transitions",
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ParameterAnnotation.ExperimentalFeature,
        ParameterAnnotation.AdvancedFeature,
        SuggestedValues.from {
            /**
             * Suggestions are added in the order of LandmarkDefinition.entries, so the list
             * follows the enum's declaration order, and each label is the entry's toString() text.
             */
            LandmarkDefinition.entries.forEach {
                add(it, it.toString())
            }
        },
    ),
    serializer = GenericParameterSerializer
)

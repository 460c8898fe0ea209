/*
 * Declares the engine parameter that picks the hand palm detection model. Per its title, the value
 * is the model's JSON configuration given either inline as a string or as a path.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Implements Parameter<String> through Kotlin interface delegation, so each member call goes to
 * the instance that parameter() builds when the object initializes. The ModelSelectionParameter
 * annotation labels it PalmDetectionModel.
 */
object HandPalmModelParam:Parameter<String> by parameter(
    defaultValue = "hand-palm.o-box.1f.general.medium_1-default.modelconfigjson",
    title = "Hand Palm Model json configuration as string or path",
    description = "Choose a hand palm model. Please read model documentation to be aware of the use cases and limitations.",
    documentation = "Choose a hand palm model. Please read model documentation to be aware of the use cases and limitations.",
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ModelSelectionParameter("PalmDetectionModel"))
)

package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.parameter
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

/**
 * Holds the hand model configuration, either as a JSON string or as a path. The
 * ModelSelectionParameter annotation tags it with the "HandPoseModel" selection key.
 */
object HandPoseModelParam: Parameter<String> by parameter(
    defaultValue = "hand-pose.single-21h-2d-3d.1f.general.light_1-default.modelconfigjson",
    name = "Hand Model json configuration as string or path",
    tooltip = "Choose a hand model. Please read model documentation to be aware of the use cases and limitations.",
    description = "Choose a hand model. Please read model documentation to be aware of the use cases and limitations.",
    annotations = listOf(ModelSelectionParameter("HandPoseModel"))
)

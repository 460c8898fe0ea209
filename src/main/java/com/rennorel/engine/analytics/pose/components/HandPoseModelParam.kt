/*
 * Declares the public string setting that picks the hand-pose model, given per its title as either
 * a JSON configuration string or a path.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

/**
 * Parameter<String> is delegated to the instance built by parameter(...). The
 * ModelSelectionParameter annotation tags this setting with "HandPoseModel". The default value
 * names a model configuration rather than holding inline JSON.
 */
object HandPoseModelParam: Parameter<String> by parameter(
    defaultValue = "hand-pose.single-21h-2d-3d.1f.general.light_1-default.modelconfigjson",
    title = "Hand Model json configuration as string or path",
    description = "Choose a hand model. Please read model documentation to be aware of the use cases and limitations.",
    documentation = "Choose a hand model. Please read model documentation to be aware of the use cases and limitations.",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ModelSelectionParameter("HandPoseModel"))
)

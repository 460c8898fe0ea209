/*
 * Declares a singleton string parameter used to select a model configuration. All Parameter
 * members are delegated to a single HandRecropModelParamImpl that is created when the object is
 * initialized.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

/**
 * This parameter is Public, and its only annotation is ModelSelectionParameter tagged
 * "HandRecropModel". Its constraints are empty. Passing type = null lets the implementation derive
 * typeOf<String>().
 */
object HandRecropModelParam: Parameter<String> by HandRecropModelParamImpl(
    defaultValue = "hand-palm-recrop.box.1f.light_1-default.modelconfigjson",
    title = "Hand Recrop Model json configuration as string or path",
    description = "Choose a hand recrop model. Please read model documentation to be aware of the use cases and limitations.",
    documentation = "Choose a hand recrop model. Please read model documentation to be aware of the use cases and limitations.",
    constraints = listOf(

    ),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ModelSelectionParameter("HandRecropModel")
    ),
    serializer = GenericParameterSerializer,
    _id = null
)

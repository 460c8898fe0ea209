/*
 * A single global String parameter holding the action model configuration as a JSON string or
 * path, with fixed metadata.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.actions.ActionBasicDefinition
import com.rennorel.engine.analytics.pose.actions.ActionMultiStateMachineDefinition
import com.rennorel.engine.analytics.pose.actions.ActionStateMachineDefinition
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

/**
 * Kotlin class delegation forwards every Parameter<String> member to one
 * ActionDetectorConfigParameter built when the object is first initialized, so the object keeps no
 * state of its own. Passing type as null lets the delegate fall back to the String type. The
 * model-selection annotation lists the qualified names of the three action definition classes.
 */
object ActionDetectorConfig : Parameter<String> by ActionDetectorConfigParameter(
    defaultValue = "action.jumpingjack-0005.general_1-default.modelconfigjson",
    title = "Pose Action Model json configuration as string or path",
    description = "Specifies the json string or path that will be used for configuration of the component",
    documentation = "Specifies the json string or path that will be used for configuration of the component",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    // Restricts model selection to the supported action definition types
    annotations = listOf(
        ModelSelectionParameter(
            ActionBasicDefinition::class.qualifiedName!!,
            ActionStateMachineDefinition::class.qualifiedName!!,
            ActionMultiStateMachineDefinition::class.qualifiedName!!,
        )
    ),
    serializer = GenericParameterSerializer,
    _id = null
)

package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter
import com.rennorel.engine.runtime.parameter.parameter

/**
 * A [Parameter] which defines the facial expression model configuration as json or path
 */
object FacialExpressionModelParam : Parameter<String> by parameter(
    defaultValue = "facial-expression.7c.1f-image.general.light_1-float16.modelconfigjson",
    title = "Facial expression model json configuration as string or path",
    description = "Choose a facial expression model. Please read model documentation to be aware of the use cases and limitations.",
    constraints = listOf(),
    documentation = "Choose a facial expression model. Please read model documentation to be aware of the use cases and limitations.",
    annotations = listOf(
        ModelSelectionParameter(
            "FacialExpressionModel"
        )
    ),
    category = "Generic",
    visibility = ParameterVisibility.Public
)

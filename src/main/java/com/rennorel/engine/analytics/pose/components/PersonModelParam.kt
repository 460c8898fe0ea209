/*
 * Declares the person model setting as a singleton String parameter. The object forwards each
 * Parameter member to a single PersonModelParamParameter instance whose values are fixed at object
 * initialization.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

/**
 * This has the same shape as PersonModelForFullFrame, including the same annotation tag, category
 * and serializer, but a different default and different texts. A null type and id make the
 * delegate use typeOf<String>() and a null _id.
 */
object PersonModelParam : Parameter<String> by PersonModelParamParameter(
    defaultValue = "person.o-box.1f.general.light_1-default.modelconfigjson",
    title = "PersonDetector Model json configuration as string or path",
    description = "Choose a person model. Please read model documentation to be aware of the use cases and limitations.",
    documentation = "Choose a person model. Please read model documentation to be aware of the use cases and limitations.",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ModelSelectionParameter("PersonDetectionModel")),
    serializer = GenericParameterSerializer,
    id = null,
)

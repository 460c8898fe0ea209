/*
 * Declares the model setting used to initialize the pose regions of interest as a singleton String
 * parameter. Every Parameter member is forwarded to one PersonModelForFullFrameParameter instance
 * created along with the object.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

/**
 * The ModelSelectionParameter annotation uses the "PersonDetectionModel" tag, which is the same
 * tag PersonModelParam uses. Both type and id are passed as null, so the delegate reports
 * typeOf<String>() and a null _id.
 */
object PersonModelForFullFrame : Parameter<String> by PersonModelForFullFrameParameter(
    defaultValue = "person.box.1f.long-range.light_1-default.modelconfigjson",
    title = "PersonDetector Model for Roi initialization json configuration as string or path",
    description = "Choose a person model that is used for initializing the Pose regions of interest. Please read model documentation to be aware of the use cases and limitations.",
    documentation = "Choose a person model that is used for initializing the Pose regions of interest. Please read model documentation to be aware of the use cases and limitations.",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ModelSelectionParameter("PersonDetectionModel")),
    serializer = GenericParameterSerializer,
    id = null,
)

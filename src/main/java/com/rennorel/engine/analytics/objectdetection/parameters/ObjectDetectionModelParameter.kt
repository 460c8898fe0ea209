/*
 * Declares the object detection model choice as a singleton Parameter<String> that forwards every
 * member to one ObjectDetectionModelParameterImpl created when the object initializes.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

/**
 * Public, in category Generic, with an empty constraint list, so this declaration puts no bounds
 * on the value; the ModelSelectionParameter annotation carries the key ObjectDetectionModel, and
 * type is left to the Impl's typeOf<String>() fallback.
 */
object ObjectDetectionModelParameter :
    Parameter<String> by ObjectDetectionModelParameterImpl(
        defaultValue = "object.box-80c.1f.general-mp-ssd.light_1-default.modelconfigjson",
        title = "Object Detection Model json configuration as string or path",
        description = "Choose an object detection model. Please read model documentation to be aware of the use cases and limitations.",
        documentation = "Choose an object detection model. Please read model documentation to be aware of the use cases and limitations.",
        annotations = listOf(ModelSelectionParameter("ObjectDetectionModel")),
        category = "Generic",
        constraints = listOf(),
        serializer = GenericParameterSerializer,
        visibility = ParameterVisibility.Public
    )

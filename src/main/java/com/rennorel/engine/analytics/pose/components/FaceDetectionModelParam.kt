/*
 * Declares one shared String setting that selects the face detection model, given as a JSON
 * configuration string or as a path, as its title states.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

/**
 * Parameter<String> is delegated to a single FaceDetectionModelParameter, and the null type makes
 * it fall back to typeOf<String>(). The ModelSelectionParameter annotation carries the tag
 * "FaceDetectionModel".
 */
object FaceDetectionModelParam : Parameter<String> by FaceDetectionModelParameter(
        defaultValue = "face.o-box.1f.full-range.light_1-default.modelconfigjson",
        title = "Face detection model json configuration as string or path",
        description = "Choose a face detection model. Please read model documentation to be aware of the use cases and limitations.",
        documentation = "Choose a face detection model. Please read model documentation to be aware of the use cases and limitations.",
        constraints = emptyList(),
        category = "Generic",
        visibility = ParameterVisibility.Public,
        annotations = listOf(ModelSelectionParameter(
            "FaceDetectionModel",
        )),
        type = null,
        serializer = GenericParameterSerializer,
        _id = null,
    )

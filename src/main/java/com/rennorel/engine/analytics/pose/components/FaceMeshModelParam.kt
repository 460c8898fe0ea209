/*
 * Exposes one shared String parameter that selects the face mesh model configuration, either as a
 * string or as a path. Every Parameter member is delegated to a single FaceMeshModelParamImpl that
 * is built once with fixed metadata.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

/**
 * The empty constraints list puts no limit on the string, and the ModelSelectionParameter
 * annotation tags the parameter with the FaceMeshDetectionModel key.
 */
object FaceMeshModelParam : Parameter<String> by FaceMeshModelParamImpl(
    defaultValue = "face-mesh.keypoints.1f.general.light_3-default.modelconfigjson",
    title = "Face Mesh Model json configuration as string or path",
    description = "Choose a face mesh model. Please read model documentation to be aware of the use cases and limitations.",
    documentation = "Choose a face mesh model. Please read model documentation to be aware of the use cases and limitations.",
    constraints = listOf(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ModelSelectionParameter(
            "FaceMeshDetectionModel"
        )
    )
)

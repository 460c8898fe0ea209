/*
 * Defines the pose ROI model setting as a single String parameter. Its value is a model JSON
 * configuration, given either inline or as a path. All of its metadata is fixed here, and it is
 * tagged for model selection.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

/**
 * Kotlin delegation forwards every Parameter member to one PoseModelRoiParameter built when the
 * object initializes; `type` and `_id` are omitted, so they take their defaults.
 */
public object PoseModelRoi : Parameter<String> by PoseModelRoiParameter(
    defaultValue = "pose.roi-25fhlu.1f.general.light_2-default.modelconfigjson",
    title = "Pose ROI Model json configuration as string or path",
    description = "Specifies the json string or path that will be used for the pose model to be used within an adaptive region of interest.",
    documentation = "Specifies the json string or path that will be used for the pose model to be used within an adaptive region of interest.",
    constraints = listOf(),
    category = "Region of Interest",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ModelSelectionParameter(
            "PoseModel"
        )
    ),
    serializer = GenericParameterSerializer,
)

package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

// @formatter:off
object PoseModelForFullFrame : Parameter<String> by PoseModelForFullFrameParameter(
    _id = null,
    defaultValue = "pose.multi-17lu.1f.general.light_10-default.modelconfigjson",
    title = "Pose Frame Model json configuration as string or path",
    description = "Specifies the json string or path that will be used for the pose model to use for full frame detection, or initialization if adaptive region of interest is enabled.",
    documentation = "Specifies the json string or path that will be used for the pose model to use for full frame detection, or initialization if adaptive region of interest is enabled.",
    category = "Generic",
    visibility = ParameterVisibility.Public,
    constraints = emptyList(),
    annotations = listOf(ModelSelectionParameter("PoseModel")),
    serializer = GenericParameterSerializer,
    type = null
)
// @formatter:on

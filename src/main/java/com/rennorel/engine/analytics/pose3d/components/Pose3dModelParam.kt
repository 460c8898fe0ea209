/*
 * Defines the public string parameter that picks the Pose3D model config; Pose3DConfig binds it to
 * pose3dModelConfig and loads the model from that value on first access.
 */
package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Every Parameter member is delegated to the instance built by parameter(...), so this object
 * holds no state of its own.
 */
object Pose3dModelParam : Parameter<String> by parameter(
    defaultValue = "pose3d.single-13clu.13clu-1fs.general_9-default.modelconfigjson",
    title = "Pose3d Model config content or path",
    description = "Select a Pose3D model. Please read Pose3D documentation to be aware of the available models, use cases and limitations.",
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ModelSelectionParameter("Pose3dModel"))
)

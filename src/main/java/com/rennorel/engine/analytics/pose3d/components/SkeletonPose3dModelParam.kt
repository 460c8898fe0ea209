/*
 * Declares the singleton parameter that SkeletonPose3DConfig binds skeletonModelConfig to. It
 * delegates every Parameter<String> member to one ModelConfigParameter, and the config later
 * passes its value to ResourceManager.loadByPath to load a Pose3dModel.
 */
package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

/**
 * It is public and has no constraints. Its ModelSelectionParameter annotation receives the
 * Pose3dModel type name as a plain string.
 */
object SkeletonPose3dModelParam : Parameter<String> by ModelConfigParameter(
    defaultValue = "skeleton.single.1fs.avatar_7-float16.modelconfigjson",
    title = "SkeletonPose3d Model config content or path",
    description = "Select a SkeletonPose3d model. " +
            "Please read Pose3D documentation to be aware of the available models, use cases and limitations.",
    documentation = "Select a SkeletonPose3d model. " +
            "Please read Pose3D documentation to be aware of the available models, use cases and limitations.",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ModelSelectionParameter("Pose3dModel"),
    ),
    serializer = GenericParameterSerializer,
)

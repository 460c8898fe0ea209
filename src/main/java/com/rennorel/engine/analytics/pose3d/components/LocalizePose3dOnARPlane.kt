package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Whether AR planes are used to place the 3D pose on the ground in world coordinates.
 */
object LocalizePose3dOnARPlane : Parameter<Boolean> by parameter(defaultValue = true,
    title = "Localize 3D pose on AR plane",
    description = """
        Use AR planes to determine the person location on the ground and its real size.
        If disabled, the Pose3DResult will not contain poses in world coordinates.
    """,
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature))

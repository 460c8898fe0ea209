/*
 * Declares an internal debug switch, off by default, that shows the cuboids used to compute the
 * camera placement polygon. Every Parameter member comes from one delegate instance.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * No constraints are attached, and trimIndent leaves these one-line strings unchanged.
 */
object ShowCameraPlacementCuboids : Parameter<Boolean> by ShowCameraPlacementCuboidsDefault(
    defaultValue = false,
    title = "Show Camera Placement Cuboids",
    description = """Show the cuboids that contribute in the calculation of the camera placement polygon.""".trimIndent(),
    documentation = """Show the cuboids that contribute in the calculation of the camera placement polygon.""".trimIndent(),
    visibility = ParameterVisibility.Internal,
    constraints = listOf<ParameterConstraint<Boolean>>(
    )
)

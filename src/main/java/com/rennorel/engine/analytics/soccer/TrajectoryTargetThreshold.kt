/*
 * Declares a public Float parameter in the Generic category for the ball-to-trajectory proximity
 * threshold. It hands every Parameter member to a TrajectoryTargetThresholdParameter built with a
 * 0.17 default and no constraints or annotations.
 */
package com.rennorel.engine.analytics.soccer

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

public object TrajectoryTargetThreshold :
    Parameter<Float> by TrajectoryTargetThresholdParameter(
        defaultValue = 0.17f,
        title = "Trajectory threshold (distance meter)",
        description =
            """
            The threshold used to check for ball proximity with trajectory.
            This is the distance from the point on trajectory to the center
            of potential other objects. For example, if the ball has a radius of 0.1 m
            and the target has a radius of 0.075 m, a threshold of 0.175 m
            models the ball and object touching.
            """.trimIndent(),
        documentation =
            """
            The threshold used to check for ball proximity with trajectory.
            This is the distance from the point on trajectory to the center
            of potential other objects. For example, if the ball has a radius of 0.1 m
            and the target has a radius of 0.075 m, a threshold of 0.175 m
            models the ball and object touching.
            """.trimIndent(),
        constraints = emptyList(),
        category = "Generic",
        visibility = ParameterVisibility.Public,
        annotations = emptyList(),
        serializer = GenericParameterSerializer,
    )

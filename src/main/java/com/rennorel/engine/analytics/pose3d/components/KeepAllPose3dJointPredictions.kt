package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

// a Parameter<Boolean>
object KeepAllPose3dJointPredictions : Parameter<Boolean> by parameter(
    title = "Keep all pose3d joint predictions",
    defaultValue = false,
    description = """
    Keep all pose3d joint predictions, even those for which no 2d input was given. 
    Those 3d joints might have poorer quality, but if a temporal model is used can still give valid positions.
    """,
    documentation = """
    Keep all pose3d joint predictions, even those for which no 2d input was given. 
    Those 3d joints might have poorer quality, but if a temporal model is used can still give valid positions.
    """,
    visibility = ParameterVisibility.Internal,
)

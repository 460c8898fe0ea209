/*
 * Declares a singleton Float parameter with a default of 1.0, in seconds. Its description says
 * that a value at or below zero turns off the periodic full-frame run.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The by clause builds one FloatParameterDefault when the object is initialised and forwards every
 * Parameter member to it, so this object keeps no state of its own. The parameter is Internal and
 * tagged ExperimentalFeature.
 */
internal object RunFullFramePosePeriodicallyAfterSeconds : Parameter<Float> by FloatParameterDefault(
    defaultValue = 1.0f,
    title = "Run FullFrame Model periodically",
    description = """
        Set the number of seconds after which the FullFrameDetector should run after its last execution. 
        Can be used to detect new persons in the image. Set to a value <= 0 to disable the feature.
    """,
    documentation = """
        Set the number of seconds after which the FullFrameDetector should run after its last execution. 
        Can be used to detect new persons in the image. Set to a value <= 0 to disable the feature.
    """,
    category = "Pose",
    visibility = ParameterVisibility.Internal,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    _id = null
)

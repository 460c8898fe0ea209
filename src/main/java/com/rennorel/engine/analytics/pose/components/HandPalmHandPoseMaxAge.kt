/*
 * Declares a singleton Double parameter for the maximum age, in seconds, of a hand pose result
 * that is still considered, defaulting to 0.1 and flagged as experimental.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation

/**
 * Kotlin interface delegation forwards every Parameter member to the one
 * HandPalmHandPoseMaxAgeParameter instance built when this object initialises.
 */
internal object HandPalmHandPoseMaxAge : Parameter<Double> by HandPalmHandPoseMaxAgeParameter(
    defaultValue = 0.1,
        annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    title = "Hand Pose Maximum Age",
    description = """
        When hand pose detections are used, determine the maximum age in seconds of hand pose result to consider.
    """,
        serializer = GenericParameterSerializer
)

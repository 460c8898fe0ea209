/*
 * Defines a tunable Float setting, in seconds, for the minimal predicted time to intersection
 * before a prediction may occur. The singleton gets all of its Parameter behaviour by delegation
 * to the object built by parameter(), which receives the default, title, texts and an internal
 * visibility.
 */
package com.rennorel.engine.analytics.ball.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Defaults to 0.50 seconds; description and documentation carry identical text, so an edit to one
 * should be copied to the other.
 */
object MinTimeToIntersectionThresh: Parameter<Float> by parameter(
    defaultValue = 0.50f,
    title = "Min time to intersection for prediction",
    description = """The minimal predicted time to intersection in seconds to allow a prediction to occur.
            This value should not vary too much from the default value of 0.5 seconds.
            The range of recommended values for this parameter is [0.15:2]. A larger value will allow for shots
            further away from the camera but will also increase the chance of false positive predictions.
            A too little value might result in missed intersections but will eliminate many false predictions.""",
    documentation = """The minimal predicted time to intersection in seconds to allow a prediction to occur.
            This value should not vary too much from the default value of 0.5 seconds.
            The range of recommended values for this parameter is [0.15:2]. A larger value will allow for shots
            further away from the camera but will also increase the chance of false positive predictions.
            A too little value might result in missed intersections but will eliminate many false predictions.""",
    visibility = ParameterVisibility.Internal
)

/*
 * Declares a single configurable float setting for the recorded person's height in meters,
 * defaulting to 1.8, which its text says lets the camera-relative position be estimated without AR
 * planes.
 */
package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The object gets every Parameter member by delegating to the instance that parameter() builds,
 * and is flagged experimental while visible publicly.
 */
object KnownPersonSize : Parameter<Float> by parameter(
    title = "Known Person Size",
    defaultValue = 1.8f,
    description = """
        If you know the size of the recorded person, enter his/her height (in meters). Knowing the size of a person allows to 
        estimate the real position relative to the camera. No AR planes are needed in this case.
    """,
    documentation = """
        If you know the size of the recorded person, enter his/her height (in meters). Knowing the size of a person allows to 
        estimate the real position relative to the camera. No AR planes are needed in this case.
    """,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    visibility = ParameterVisibility.Public,
)

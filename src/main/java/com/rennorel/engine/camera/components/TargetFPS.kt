/*
 * Declares one shared Int parameter, TargetFPS, whose Parameter members all come by Kotlin
 * interface delegation from a single TargetFPSDelegate holding a default of 30.
 */
package com.rennorel.engine.camera.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Passing type as null makes the delegate fall back to typeOf<Int>(), and the empty constraint
 * list means no range is attached to this value.
 */
object TargetFPS : Parameter<Int> by TargetFPSDelegate(
    defaultValue = 30,
    title = "Camera Target FPS",
    description = "Set maximum allowed processed camera frames per second",
    documentation = "Set maximum allowed processed camera frames per second",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    serializer = GenericParameterSerializer,
    _id = null,
)

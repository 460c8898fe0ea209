/*
 * Declares the target frame rate setting as a singleton Int parameter. The object forwards every
 * Parameter member to one PersonDetectorTargetFpsParameter instance, which is built when the
 * object is initialized, with a default of 30, no constraints and the generic serializer.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Because type = null is passed, the delegate falls back to typeOf<Int>(). Because id = null is
 * passed, its _id stays null.
 */
object PersonDetectorTargetFPS : Parameter<Int> by PersonDetectorTargetFpsParameter(
    defaultValue = 30,
    title = "Target FPS",
    description = "Set maximum allowed processed camera frames per second",
    documentation = "Set maximum allowed processed camera frames per second",
    constraints = emptyList(),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(ParameterAnnotation.AdvancedFeature),
    serializer = GenericParameterSerializer,
    id = null,
)

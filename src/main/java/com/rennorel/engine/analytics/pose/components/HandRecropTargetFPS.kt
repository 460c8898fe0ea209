/*
 * Declares a singleton integer frame-rate parameter. Kotlin delegation forwards every Parameter
 * member to one HandRecropTargetFPSImpl.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The default of 30 has no ParameterConstraint attached. type = null makes the implementation use
 * typeOf<Int>(). The parameter is Public but still annotated AdvancedFeature.
 */
object HandRecropTargetFPS: Parameter<Int> by HandRecropTargetFPSImpl(
    defaultValue = 30,
    title = "Target FPS",
    description = "Set maximum allowed processed camera frames per second",
    documentation = "Set maximum allowed processed camera frames per second",
    constraints = listOf(

    ),
    type = null,
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ParameterAnnotation.AdvancedFeature
    ),
    serializer = GenericParameterSerializer,
    _id = null
)

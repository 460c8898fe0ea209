/*
 * Defines the hand pose minimum-FPS setting as a singleton that forwards every Parameter<Float>
 * member to one HandPalmMinimumFPSParameter. Unlike the Max ROIs and inbound queue settings, its
 * visibility is Public.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

object HandPalmMinimumFPS : Parameter<Float> by HandPalmMinimumFPSParameter (
    defaultValue = 3f,
    title = "Hand Pose Minimum FPS",
    description = """
        Set minimum frames per second when hand pose tracking is used.
        Zero disables running hand palm detector at a minimum FPS independent of hand poses.
    """,
    documentation = """
        Set minimum frames per second when hand pose tracking is used.
        Zero disables running hand palm detector at a minimum FPS independent of hand poses.
    """,
    constraints = emptyList(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ParameterAnnotation.AdvancedFeature
    ),
    serializer = GenericParameterSerializer,
    _id = null
)

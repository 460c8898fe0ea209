/*
 * Defines one tunable Float setting for pose presence as a singleton, whose whole Parameter<Float>
 * interface comes by delegation from the value that parameter(...) builds from the metadata below.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * As an object, this is one shared instance, so every config that delegates to it uses the same
 * definition and default.
 */
object PosePresenceBodyToHeightJointsRatio : Parameter<Float> by parameter(
        title = "Pose Presence Body to Height Ratio",
        description = "Ratio of body to height joints to calculate actual pose height",
        documentation = "Ratio of body to height joints to calculate actual pose height",
        defaultValue = 1f,
        category = "Generic",
        visibility = ParameterVisibility.Public,
        annotations = listOf(ParameterAnnotation.ExperimentalFeature),
        serializer = GenericParameterSerializer,
    )

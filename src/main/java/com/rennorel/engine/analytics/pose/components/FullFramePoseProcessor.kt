package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.experimental.pipelines.FullFramePoseProcessorType
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.enumeratedParameter

/**
 * A [Parameter] which defines the [FullFramePoseProcessorType] that is selected.
 */
object FullFramePoseProcessor : Parameter<FullFramePoseProcessorType> by enumeratedParameter(
    defaultValue = FullFramePoseProcessorType.PERSONBOX,
    title = "Full frame processor",
    description =
    """
        Select which kind of detector should be used on a full frame.
        Choose FullFramePoseProcessorType.PERSONBOX if you expect the persons to be far away from the camera.
    """,
    documentation =
    """
        Select which kind of detector should be used on a full frame.
        Choose FullFramePoseProcessorType.PERSONBOX if you expect the persons to be far away from the camera.
    """,
    category = "Pose",
    annotations = listOf(ParameterAnnotation.ExperimentalFeature),
    visibility = ParameterVisibility.Internal
)

/*
 * Declares the target frames-per-second setting as a singleton Parameter<Int> that delegates every
 * member to one ObjectDetectionTargetFPSImpl.
 */
package com.rennorel.engine.analytics.objectdetection.parameters

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Defaults to 30, is Public and is flagged ExperimentalFeature; the constraint list is empty, so
 * nothing here caps the value.
 */
object ObjectDetectionTargetFPS :
    Parameter<Int> by ObjectDetectionTargetFPSImpl(
        defaultValue = 30,
        title = "Target FPS",
        description = "Set maximum allowed processed frames per second (ARFrame, ball)",
        documentation = "Set maximum allowed processed frames per second (ARFrame, ball)",
        annotations = listOf(ParameterAnnotation.ExperimentalFeature),
        category = "Generic",
        constraints = listOf(),
        serializer = GenericParameterSerializer,
        visibility = ParameterVisibility.Public
    )

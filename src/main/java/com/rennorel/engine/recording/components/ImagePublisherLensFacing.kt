/*
 * Defines the lens-facing setting as a singleton that forwards every Parameter member to one
 * ImagePublisherLensFacingParameter, built when the object is initialized, with the front lens as
 * default and an experimental annotation.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterVisibility

object ImagePublisherLensFacing : Parameter<Camera.LensFacing> by ImagePublisherLensFacingParameter(
    defaultValue = Camera.LensFacing.FRONT,
    title = "Lens used to capture the image",
    description = "Direction of lens while capturing the image",
    documentation = "Direction of lens while capturing the image",
    constraints = mutableListOf<ParameterConstraint<Camera.LensFacing>>().also {
        /**
         * Lists every LensFacing constant in declaration order, so a constant added to the enum
         * joins the allowed set without editing this list.
         */
        it += AllowedValueConstraint(Camera.LensFacing.values().toList())
    },
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ParameterAnnotation.ExperimentalFeature,
    ),
    serializer = GenericParameterSerializer,
    _id = null
)

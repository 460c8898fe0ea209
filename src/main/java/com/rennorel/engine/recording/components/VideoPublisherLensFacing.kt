/*
 * Exposes a public, experimental Parameter for the capture lens direction. The instance is built
 * once by a private factory, and a singleton object delegates to it.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * Interface delegation forwards every Parameter member to the instance the factory returns. That
 * instance is created once, when the object is initialized.
 */
object VideoPublisherLensFacing : Parameter<Camera.LensFacing> by createLensFacingParameter()

private fun createLensFacingParameter(): Parameter<Camera.LensFacing> {
    val defaultVal = Camera.LensFacing.FRONT
    val title = "Lens used to capture the video"
    val description = "Direction of lens while capturing the video"
    val documentation = description
    /**
     * The allowed-value list is built from every LensFacing entry, so it contains the FRONT
     * default.
     */
    val constraints = listOf(AllowedValueConstraint(Camera.LensFacing.entries))
    val category = "Generic"
    val visibility = ParameterVisibility.Public
    val annotations = listOf(
        ParameterAnnotation.ExperimentalFeature
    )
    val serializer = GenericParameterSerializer
    return LensFacingParameter(
        defaultVal,
        title,
        description,
        documentation,
        constraints,
        category,
        visibility,
        annotations,
        serializer,
        null,
    )
}

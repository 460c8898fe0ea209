/*
 * Exposes a public, experimental Parameter for video rotation. It is a singleton whose members all
 * delegate to a SensorRotationParameter built by a private factory.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterVisibility

object VideoPublisherSensorRotation : Parameter<Rotation> by createSensorRotationParameter()

private fun createSensorRotationParameter(): Parameter<Rotation> {
    /**
     * The default, Rotate0Degree, is one of Rotation.entries, so it lies inside the allowed-value
     * list built below.
     */
    val defaultVal = Rotation.Rotate0Degree
    val title = "Video rotation in degree"
    val description = "Video is rotated as per the given rotation"
    val documentation = description
    val constraints = listOf(AllowedValueConstraint(Rotation.entries))
    val category = "Generic"
    val visibility = ParameterVisibility.Public
    val annotations = listOf(
        ParameterAnnotation.ExperimentalFeature
    )
    val serializer = GenericParameterSerializer
    /**
     * The arguments are positional and must follow the constructor order; the final null fills
     * _id.
     */
    return SensorRotationParameter(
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

/*
 * Defines the sensor-rotation setting as a singleton forwarding every Parameter member to a single
 * ImagePublisherSensorRotationParameter created at object initialization, with no rotation as the
 * default and an experimental annotation.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.device.Rotation
import com.rennorel.engine.runtime.parameter.AllowedValueConstraint
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterVisibility

object ImagePublisherSensorRotation : Parameter<Rotation> by ImagePublisherSensorRotationParameter(
    defaultValue = Rotation.Rotate0Degree,
    title = "Image rotation in degree",
    description = "Image is rotated as per the given rotation",
    documentation = "Image is rotated as per the given rotation",
    constraints = mutableListOf<ParameterConstraint<Rotation>>().also {
        /**
         * Allows each Rotation constant, taken in declaration order, so new rotations are accepted
         * without editing this list.
         */
        it += AllowedValueConstraint(Rotation.values().toList())
    },
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ParameterAnnotation.ExperimentalFeature,
    ),
    serializer = GenericParameterSerializer,
    _id = null
)
